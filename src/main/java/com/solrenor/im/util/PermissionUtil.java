/*
 * Decides whether a user may act on a group, taking the group host as allowed everything and each
 * admin as allowed the bits of their permission value. Every check returns false for a null group,
 * true for the host, and otherwise reads one bit from the first admin entry whose user id matches.
 * A user who is neither host nor listed admin gets false. The packing method builds the value that
 * the bit reader later takes apart.
 */
package com.solrenor.im.util;

import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.GroupAdmin;

import java.util.List;

/**
 * The group host has every right. An admin's rights come from a bitmask: bit 0 is info, bit 1 is
 * invite, bit 2 is notice and bit 3 is add admin.
 */
public class PermissionUtil {
    //是否有邀请成员入群的权限
    public static boolean canConfirmInvite(Group group, long uid) {
        if (group == null) {
            return false;
        }

        //是否群主
        if (isHost(group, uid)) {
            return true;
        }

        //是否管理员
        List<GroupAdmin> adminList = group.getGroupAdmins();
        // The first admin entry with this uid decides; its bit 1 is the invite right.
        if (adminList != null) {
            for (GroupAdmin admin : adminList) {
                if (admin.getUserId() == uid) {
                    return getPermission(admin.getPermission(), 1);
                }
            }
        }

        return false;
    }

    public static boolean canMdyGroupInfo(Group group, long uid) {
        if (group == null) {
            return false;
        }

        //是否群主
        if (isHost(group, uid)) {
            return true;
        }

        List<GroupAdmin> adminList = group.getGroupAdmins();
        // The first admin entry with this uid decides through bit 0; a uid with no entry falls
        // through to false.
        for (GroupAdmin admin : adminList) {
            if (admin.getUserId() == uid) {
                return getPermission(admin.getPermission(), 0);
            }
        }

        return false;
    }

    public static boolean canMdyGroupNotice(Group group, long uid) {
        if (group == null) {
            return false;
        }

        //是否群主
        if (isHost(group, uid)) {
            return true;
        }

        List<GroupAdmin> adminList = group.getGroupAdmins();
        // The first admin entry with this uid decides through bit 2.
        for (GroupAdmin admin : adminList) {
            if (admin.getUserId() == uid) {
                return getPermission(admin.getPermission(), 2);
            }
        }

        return false;
    }

    public static boolean canAddAdminPermission(Group group, long uid) {
        if (group == null) {
            return false;
        }

        //是否群主
        if (isHost(group, uid)) {
            return true;
        }

        List<GroupAdmin> adminList = group.getGroupAdmins();
        // The first admin entry with this uid decides through bit 3.
        for (GroupAdmin admin : adminList) {
            if (admin.getUserId() == uid) {
                return getPermission(admin.getPermission(), 3);
            }
        }

        return false;
    }

    public static boolean isHost(Group group, long uid) {
        // Returns false for a null group instead of throwing.
        return group != null && group.getGrouphost() == uid;
    }

    /**
     * True for any listed admin, whatever their permission bits are; the host is not counted
     * unless also listed.
     */
    public static boolean isAdmin(Group group, long uid) {
        if (group != null) {
            List<GroupAdmin> adminList = group.getGroupAdmins();
            if (adminList != null) {
                for (GroupAdmin admin : adminList) {
                    if (admin.getUserId() == uid) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Packs the four flags into bits 0 to 3. Example: info plus notice gives 1 + 4 = 5.
     */
    public static int getPermission(boolean canMdyGroupInfo, boolean canConfirmInvite, boolean canMdyGroupNotice, boolean canAddAdmin) {
        int binary = 0;
        binary += (canMdyGroupInfo ? 1 : 0);
        binary += (canConfirmInvite ? 1 : 0) << 1;
        binary += (canMdyGroupNotice ? 1 : 0) << 2;
        binary += (canAddAdmin ? 1 : 0) << 3;

        return binary;
    }

    /**
     * Shift binds tighter than the mask, so this is (permission >> bit) & 1. Example: permission 5
     * with bit 2 gives 5 >> 2 = 1, true; with bit 1 it gives 2 & 1 = 0, false.
     */
    public static boolean getPermission(int permission, int bit) {
        return (permission >> bit & 1) == 1;
    }
}
