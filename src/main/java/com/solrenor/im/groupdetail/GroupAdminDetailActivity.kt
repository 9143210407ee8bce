/*
 * Edits one user's admin permissions in a group through four switches, read and written in a fixed
 * index order from 0 to 3. In add mode the first three switches start on and the fourth starts
 * off. Otherwise the switches are loaded from the user's stored admin entry, and a title-bar icon
 * offers removal through DelAdminDialog. Submit packs the switch states into one permission value
 * and sends it with setGroupAdmin. Submit and delete both close the screen immediately after
 * sending.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.solrenor.im.common.DelAdminDialog
import com.solrenor.im.util.PermissionUtil
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.Group
import com.solrenor.lib.utils.TimeUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_fr_group_admin_detail.*

class GroupAdminDetailActivity : BaseStatefulActivity<DefaultViewModel>() {
    private val uid: Long by lazy {
        intent.getLongExtra("uid", 0L)
    }

    private val groupId: Long by lazy {
        intent.getLongExtra("groupId", 0L)
    }

    // When true, new-admin defaults are used and the delete icon is not added.
    private val add: Boolean by lazy {
        intent.getBooleanExtra("add", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_admin_detail)
        // The header is filled only when the user is known locally; otherwise those views keep
        // their layout defaults.
        val user = FIMManager.getInstance().getUser(uid)
        if (user != null) {
            header.setIconUrl(user.headUrl)
            tvAdminName.text = user.nickName
            tvAdminOnline.text = TimeUtil.getOnlineTime(user.lastlogouttime)
        }
        submitButton.setOnClickListener {
            // The argument order must match indices 0 to 3 used when the switches are loaded
            // below.
            val permission = PermissionUtil.getPermission(
                mdyZl.switchView.isChecked,
                mdyYz.switchView.isChecked,
                mdyGz.switchView.isChecked,
                mdyQt.switchView.isChecked
            )
            FIMManager.getInstance().setGroupAdmin(groupId, uid.toInt(), permission)
            finish()
        }
        if (add) {
            mdyZl.switchView.isChecked = true
            mdyYz.switchView.isChecked = true
            mdyGz.switchView.isChecked = true
            mdyQt.switchView.isChecked = false
        } else {
            // This value is 0 when the group or the user's admin entry cannot be found.
            val permission = getPermission()
            mdyZl.switchView.isChecked = PermissionUtil.getPermission(permission, 0)
            mdyYz.switchView.isChecked = PermissionUtil.getPermission(permission, 1)
            mdyGz.switchView.isChecked = PermissionUtil.getPermission(permission, 2)
            mdyQt.switchView.isChecked = PermissionUtil.getPermission(permission, 3)
            titleBar.addIconMenu(R.mipmap.icon_info) {
                showDelDialog()
            }
        }
    }

    private fun showDelDialog() {
        DelAdminDialog.show(this, object : DelAdminDialog.Callback {
            override fun delAdmin() {
                // Sends a one-element list holding this user's id narrowed to Int.
                FIMManager.getInstance().delGroupAdmin(groupId, arrayListOf(uid.toInt()))
                finish()
            }

        })
    }

    // Scans groupAdmins for the first entry whose userId equals uid and returns its permission;
    // returns 0 if the group is missing or has no such entry.
    private fun getPermission(): Int {
        val groupInfo: Group? = FIMManager.getInstance().getGroupsInfo(groupId)
        if (groupInfo != null) {
            for (ga in groupInfo.groupAdmins) {
                if (ga.userId == uid) {
                    return ga.permission
                }
            }
        }
        return 0
    }

    companion object {
        fun start(context: Context, uid: Long, groupId: Long, add: Boolean) {
            val intent = Intent(context, GroupAdminDetailActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("groupId", groupId)
            intent.putExtra("add", add)
            context.startActivity(intent)
        }
    }
}
