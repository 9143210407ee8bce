/*
 * Turns each decoded server message into local state and EventBus events. onData switches on the
 * message id, casts the payload to its reply or push type, and either handles it inline or hands
 * it to a helper such as receive, friends, applies, members or userChanged. Results go to the DAOs
 * behind DaoManager, the manager singletons, and the maps and sets on the shared FIMManagerImpl
 * (chatRooms, friendIds, screenShot, currentRoomMembers). They also go to IMApp's live values and
 * then to posted or sticky events. Many cases call back into FIMManagerImpl to request a fresh
 * list, so one push can bring further replies back through onData, a chain that onLogin starts.
 */
package com.solrenor.lib.fim;

import com.solrenor.im.IMApp;
import com.solrenor.im.chat.VoiceChatActivity;
import com.solrenor.lib.BackgroundTasks;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.contact.Contact;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.DaoManager;
import com.solrenor.lib.db.GroupMananger;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.db.UserManager;
import com.solrenor.lib.entity.ChatRoom;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.FriendApply;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.GroupUser;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.event.*;
import com.solrenor.lib.http.api.been.UserInfo;
import com.solrenor.lib.utils.Config;
import com.solrenor.lib.websocket.NetUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.BaseMsgStruct;
import net.ClientLogicMsg.*;
import net.MsgDefine;

/**
 * What FIMManagerImpl does with each reply and push of the server: stores it and posts the event
 * the screens wait for. Runs on the socket's thread.
 */
class FIMManagerImplReplies {
    /**
     * The manager whose request methods and shared collections every handler here reads and fills.
     */
    private final FIMManagerImpl im;

    FIMManagerImplReplies(FIMManagerImpl im) {
        this.im = im;
    }

    /**
     * A plain post reaches only the subscribers registered at that moment, so a screen opened
     * later misses it.
     */
    void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * A sticky post also keeps the last event of its class, so a subscriber registering later
     * still receives it; whole lists such as friends, groups and contacts go out this way.
     */
    void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * After the socket's log-in: what was sent while off line, then the lists the screens show.
     */
    void onLogin(msg_login_rep rep) {
        // The own user's record is stored before anything else. The five requests that follow are
        // only sent here, and each answer comes back later as its own reply through onData.
        UserManager.getInstance().addOrUpdateUser(EntityUtil.loadFromBaseInfo(rep.getUser()));
        im.getOffLineData();
        im.getFriendsList();
        im.getGroupList();
        im.getApplyFriendList();
        im.getChatRoomList();
    }

    /**
     * Converts only; the user is stored only when a caller passes it to UserManager.
     */
    private static User user(BaseMsgStruct.base_info info) {
        return EntityUtil.loadFromBaseInfo(info);
    }

    /**
     * Unlike user(), this saves while it converts: insertOrReplace overwrites any stored row with
     * the same id, and the conversation for that group takes the new name. So every list that
     * passes through groups() is written to the database too.
     */
    private Group group(BaseMsgStruct.group_base_info info) {
        Group g = EntityUtil.loadFromGroup(info);
        DaoManager.getInstance().getDaoSession().getGroupDao().insertOrReplace(g);
        ConversationEvent.updateGroupName(g.getId(), g.getGroupname());
        return g;
    }

    private List<Group> groups(List<BaseMsgStruct.group_base_info> infos) {
        List<Group> list = new ArrayList<>();
        for (BaseMsgStruct.group_base_info info : infos) {
            list.add(group(info));
        }
        return list;
    }

    /**
     * Converts only. Nothing is stored, and isSelf is left as EntityUtil set it; the room history
     * case sets it afterwards.
     */
    private static List<Message> messages(List<BaseMsgStruct.chat_msg> msgs) {
        List<Message> list = new ArrayList<>();
        for (BaseMsgStruct.chat_msg m : msgs) {
            list.add(EntityUtil.loadFromMessage(m));
        }
        return list;
    }

    private void receive(BaseMsgStruct.chat_msg cm) {
        Message m = EntityUtil.loadFromMessage(cm);
        // A message takes the room path only if its chat key is in im.chatRooms (filled by the
        // room list and join replies) and no stored group has that key. A key found in both is
        // treated as a group message.
        if (im.chatRooms.containsKey(m.getChatkey()) && !isMyGroup(m.getChatkey())) {
            // chat room messages are shown as they come (by the live room and the chat screen), not stored
            m.setIsSelf(m.getUid() == FIMManagerImpl.myUid());
            post(m);
            ChatManagerKit.getInstance().onReceiveMessage(m);
        } else if (im.receive(m) && !m.getIsSelf()) {
            post(new MessageEvent(m));
        }
    }

    /**
     * One database lookup per call. It is true once a group row with this key was saved by group()
     * and not yet deleted.
     */
    private static boolean isMyGroup(long key) {
        return DaoManager.getInstance().getDaoSession().getGroupDao().load(key) != null;
    }

    private void friends(msg_get_friend_list_rep rep) {
        List<User> friends = new ArrayList<>();
        List<User> black = new ArrayList<>();
        // friendIds is emptied before the loop, so it ends holding exactly the non-blocked ids of
        // this reply; a friend the server no longer lists drops out of it.
        im.friendIds.clear();
        for (BaseMsgStruct.friend_info f : rep.getFriendsList()) {
            User u = user(f.getInfo());
            // The alias is recorded for every entry, blocked or not, and the id is narrowed to int
            // for UserManager.
            UserManager.getInstance().addAlias((int) u.getId(), NetUtils.byteStringToString(f.getAlias()));
            // Each listed user is first taken off the black list, and only those with isblack 1
            // are added back after the loop. A user unblocked on the server therefore stops
            // showing as blocked.
            UserManager.getInstance().removeBlackUser((int) u.getId());
            if (f.getIsblack() == 1) {
                black.add(u);
            } else {
                im.friendIds.add(u.getId());
                friends.add(u);
            }
        }
        // Friends and blocked users are saved together in one call, but only the friend list is
        // sorted for its event.
        List<User> all = new ArrayList<>(friends);
        all.addAll(black);
        UserManager.getInstance().addOrUpdateUser(all);
        UserManager.getInstance().addBlackUser(black);
        ConversationEvent.updateConversationAlias();
        postSticky(new FriendListEvent(FriendListEvent.sortUsers(friends)));
        postSticky(new BlackListEvent(black));
        // Receiving a full friend list resets the friend unread count to zero.
        IMApp.INSTANCE.setFriendUnreadCount(0);
    }

    private void applies(List<BaseMsgStruct.friend_apply> list) {
        // The stored apply list is cleared first so that it is rebuilt from this reply alone.
        UserManager.getInstance().clearApplyFriends();
        int waiting = 0;
        for (BaseMsgStruct.friend_apply a : list) {
            User u = user(a.getInfo());
            FriendApply apply = new FriendApply();
            apply.setUid(u.getId());
            apply.setNickName(u.getNickName());
            apply.setHeadUrl(u.getHeadUrl());
            apply.setHellMsg(NetUtils.byteStringToString(a.getSource()));
            apply.setApplyState(a.getApplystate());
            UserManager.getInstance().addApplyFriend(apply);
            // Only applies in state 0 count toward the unread number; for example, states 0, 1, 0
            // give 2.
            waiting += a.getApplystate() == 0 ? 1 : 0;
        }
        // One new ArrayList is built from UserManager's list, and that same copy goes to both the
        // live value and the sticky event.
        List<FriendApply> all = new ArrayList<>(UserManager.getInstance().getApplyFriendList());
        IMApp.INSTANCE.setApplicationUnreadCount(waiting);
        IMApp.INSTANCE.getApplication().postValue(all);
        postSticky(new ApplyFriendEvent(all));
    }

    private void members(msg_get_group_member_list_rep rep) {
        List<User> users = new ArrayList<>();
        List<GroupUser> rows = new ArrayList<>();
        for (BaseMsgStruct.group_member m : rep.getMembersList()) {
            User u = user(m.getInfo());
            users.add(u);
            GroupUser row = new GroupUser();
            // Every row takes the group key from the reply, since the member entries carry none.
            row.setGroupId(rep.getGroupkey());
            row.setUserId(u.getId());
            row.setGroupNickName(NetUtils.byteStringToString(m.getGroupnickname()));
            rows.add(row);
        }
        UserManager.getInstance().addOrUpdateUser(users);
        // The whole member list of one group is handed over at once.
        im.setGroupUsers(rep.getGroupkey(), rows);
        // The group key is narrowed to int for the event.
        post(new MemberListEvent((int) rep.getGroupkey(), users));
    }

    private void userChanged(msg_set_user_info_rep rep) {
        UserInfo info = UserData.INSTANCE.getUser();
        // The cached own profile is changed only on result 1 and only when UserData holds one.
        // Five text fields are copied from the reply, and the user table is updated as well.
        if (rep.getResult() == 1 && info != null) {
            BaseMsgStruct.base_info b = rep.getUser();
            info.setHeadurl(NetUtils.byteStringToString(b.getHeadurl()));
            info.setNickname(NetUtils.byteStringToString(b.getNickname()));
            info.setSign(NetUtils.byteStringToString(b.getSign()));
            info.setRegion(NetUtils.byteStringToString(b.getRegion()));
            info.setPhonenum(NetUtils.byteStringToString(b.getPhonenum()));
            UserManager.getInstance().addOrUpdateUser(user(b));
        }
        // On result 1 the event carries the cached profile, which is null if none was cached; it
        // carries null otherwise.
        post(new UserChangeEvent(rep.getResult() == 1 ? info : null));
    }

    /**
     * Called once per decoded message. Each case casts obj to the reply type of its id without
     * checking, so the two must match. Ids with no case fall to default and are dropped.
     */
    void onData(MsgDefine.CLIENT_MSG_ID cmd, Object obj) {
        switch (cmd) {
            case MSG_KICK_NTY:
                // The socket is closed before the event goes out, so subscribers react after the
                // connection is already gone.
                FIMSockManager.getInstance().forceClose();
                post(new NetEvent(7));
                break;
            case MSG_GET_OFFLINE_DATA_REP:
                // Offline messages go one at a time through receive, the same path as live pushes,
                // so the room and own-message rules apply to each.
                for (BaseMsgStruct.chat_msg m : ((msg_get_offline_data_rep) obj).getMsgsList()) {
                    receive(m);
                }
                break;
            case MSG_CHAT_MSG_NTY:
                receive(((msg_chat_msg_nty) obj).getMsg());
                break;
            case MSG_SEND_PRIVATE_MSG_REP: {
                msg_send_private_msg_rep rep = (msg_send_private_msg_rep) obj;
                // Private and group send replies share im.onSent: success is result 1, and the
                // message rebuilt from the reply is passed in either case.
                im.onSent(EntityUtil.loadFromMessage(rep.getMsg()), rep.getResult() == 1);
                break;
            }
            case MSG_SEND_GROUP_MSG_REP: {
                msg_send_group_msg_rep rep = (msg_send_group_msg_rep) obj;
                im.onSent(EntityUtil.loadFromMessage(rep.getMsg()), rep.getResult() == 1);
                break;
            }
            case MSG_SEND_CHATROOM_MSG_REP: {
                msg_send_chatroom_msg_rep rep = (msg_send_chatroom_msg_rep) obj;
                // An own room message is shown only once the server accepts it. On result 1,
                // isSelf is forced to true and it is posted like an incoming room message; any
                // other result goes out as an error event with that code.
                if (rep.getResult() == 1) {
                    Message m = EntityUtil.loadFromMessage(rep.getMsg());
                    m.setIsSelf(true);
                    post(m);
                    ChatManagerKit.getInstance().onReceiveMessage(m);
                } else {
                    post(new ChatRoomMessageEventError(rep.getResult()));
                }
                break;
            }
            case MSG_SET_CHAT_SETTING_REP: {
                msg_set_chat_setting_rep rep = (msg_set_chat_setting_rep) obj;
                // Type 1 stores the value in Config under the chat's snapKey and announces it,
                // while type 2 only updates im.screenShot with no event. Other types are ignored.
                if (rep.getType() == 1) {
                    Config.putLong(FIMManagerImpl.snapKey(rep.getChatkey()), rep.getValue());
                    post(new SnapChatChangeEvent(rep.getValue()));
                } else if (rep.getType() == 2) {
                    im.screenShot.put(rep.getChatkey(), rep.getValue());
                }
                break;
            }
            case MSG_GET_SCREENSHOT_REP: {
                msg_get_screenshot_rep rep = (msg_get_screenshot_rep) obj;
                // Both settings of one chat are filled at once, the screenshot value in memory and
                // the snap time in Config, and no event is posted.
                im.screenShot.put(rep.getChatkey(), rep.getValue());
                Config.putLong(FIMManagerImpl.snapKey(rep.getChatkey()), rep.getSnaptime());
                break;
            }
            case MSG_GET_USER_INFO_REP: {
                msg_get_user_info_rep rep = (msg_get_user_info_rep) obj;
                // The user is converted and posted even on failure, but only stored, with
                // conversation aliases refreshed, on result 1.
                User u = user(rep.getUser());
                if (rep.getResult() == 1) {
                    UserManager.getInstance().addOrUpdateUser(u);
                    ConversationEvent.updateConversationAlias();
                }
                post(new UserInfoEvent(u));
                break;
            }
            case MSG_SET_USER_INFO_REP:
                userChanged((msg_set_user_info_rep) obj);
                break;
            case MSG_GET_FRIEND_LIST_REP:
                friends((msg_get_friend_list_rep) obj);
                break;
            case MSG_ADD_FRIEND_REP:
                post(new AddFriendEvent(((msg_add_friend_rep) obj).getResult()));
                break;
            case MSG_GET_APPLY_LIST_REP:
                applies(((msg_get_apply_list_rep) obj).getApplysList());
                break;
            case MSG_APPLY_FRIEND_NTY:
                // The push itself is not read; it only triggers a fresh apply list request, whose
                // answer arrives as MSG_GET_APPLY_LIST_REP.
                im.getApplyFriendList();
                break;
            case MSG_HANDLE_APPLY_REP: {
                msg_handle_apply_rep rep = (msg_handle_apply_rep) obj;
                // A failed handling posts nothing. On success, both the friend list and the apply
                // list are requested again, since either can change.
                if (rep.getResult() == 1) {
                    post(new ApplyHandleEvent(rep.getUid(), rep.getIsagree()));
                    im.getFriendsList();
                    im.getApplyFriendList();
                }
                break;
            }
            case MSG_FRIEND_CHANGE_NTY:
            case MSG_DELETE_FRIEND_REP:
                // Nothing is changed locally; the whole friend list is fetched again and friends()
                // rebuilds friendIds, aliases and the black list from it.
                im.getFriendsList();
                break;
            case MSG_MODIFY_ALIAS_REP: {
                msg_modify_alias_rep rep = (msg_modify_alias_rep) obj;
                User u = null;
                // On failure u stays null, so the event carries null.
                if (rep.getResult() == 1) {
                    u = user(rep.getFriend().getInfo());
                    u.setAlias(NetUtils.byteStringToString(rep.getFriend().getAlias()));
                    UserManager.getInstance().addAlias((int) u.getId(), u.getAlias());
                    ConversationEvent.updateConversationAlias();
                }
                post(new AliasChangeEvent(u));
                break;
            }
            case MSG_SET_BLACK_REP: {
                msg_set_black_rep rep = (msg_set_black_rep) obj;
                // A failed change posts nothing. On success, the event tells whether the user is
                // now blocked, and the friend list is fetched again so friends() moves them
                // between the two lists.
                if (rep.getResult() == 1) {
                    post(new JoinBlackListEvent(rep.getIsblack() == 1));
                    im.getFriendsList();
                }
                break;
            }
            case MSG_GET_ADDRESS_BOOK_REP: {
                // Contacts are mapped field by field and not stored; only the sticky event holds
                // them.
                List<Contact> list = new ArrayList<>();
                for (BaseMsgStruct.contact c : ((msg_get_address_book_rep) obj).getContactsList()) {
                    Contact contact = new Contact();
                    contact.setP(NetUtils.byteStringToString(c.getP()));
                    contact.setN(NetUtils.byteStringToString(c.getN()));
                    contact.setU(c.getU());
                    contact.setH(NetUtils.byteStringToString(c.getH()));
                    contact.setK(NetUtils.byteStringToString(c.getK()));
                    list.add(contact);
                }
                postSticky(new ContactListEvent(list));
                break;
            }
            case MSG_AUTH_PC_LOGIN_REP:
                post(new PCAuthEvent(((msg_auth_pc_login_rep) obj).getResult()));
                break;
            case MSG_GET_GROUP_LIST_REP: {
                // groups() saves each group as it converts it, so the database, IMApp's live value
                // and the sticky event all get the same list.
                List<Group> list = groups(((msg_get_group_list_rep) obj).getGroupsList());
                IMApp.INSTANCE.getGroups().postValue(list);
                postSticky(new GroupInfoEvent(list));
                break;
            }
            case MSG_GET_GROUPS_INFO_REP:
                // The groups are saved the same way as for a full list, but IMApp's live group
                // list is left unchanged.
                postSticky(new GroupInfoEvent(groups(((msg_get_groups_info_rep) obj).getGroupsList())));
                break;
            case MSG_GROUP_INFO_NTY: {
                msg_group_info_nty nty = (msg_group_info_nty) obj;
                // With isdel 1, the group row is deleted and its conversation removed; either way,
                // the group list is requested again.
                if (nty.getIsdel() == 1) {
                    DaoManager.getInstance().getDaoSession().getGroupDao().deleteByKey(nty.getGroup().getGroupkey());
                    post(new ConversationRemoveEvent(nty.getGroup().getGroupkey()));
                    im.getGroupList();
                } else {
                    List<Group> list = new ArrayList<>();
                    Group g = group(nty.getGroup());
                    list.add(g);
                    // For example, 5 stored members against a memberCnt of 6 triggers the request,
                    // while equal counts skip it.
                    if (GroupMananger.getInstance().getGroupUserCount(g.getId()) != g.getMemberCnt()) {
                        // members joined or left: the stored member list is asked for again so that it follows them
                        im.getGroupUserList(g.getId());
                    }
                    postSticky(new GroupInfoEvent(list));
                    im.getGroupList();
                }
                break;
            }
            case MSG_CREATE_GROUP_REP: {
                msg_create_group_rep rep = (msg_create_group_rep) obj;
                // Only success saves the new group and posts it; a failure posts nothing.
                if (rep.getResult() == 1) {
                    post(new CreateGroupEvent(group(rep.getGroup())));
                }
                break;
            }
            case MSG_GET_GROUP_MEMBER_LIST_REP:
                members((msg_get_group_member_list_rep) obj);
                break;
            case MSG_INVITE_GROUP_MEMBER_REP:
                post(new GroupAddMemberEvent(((msg_invite_group_member_rep) obj).getResult()));
                break;
            case MSG_DEL_GROUP_MEMBER_REP:
                // The result is collapsed to 1 or 0. The quit reply uses 2 for success on the same
                // event class, so the number tells removing a member apart from leaving.
                post(new GroupDelMemberEvent(((msg_del_group_member_rep) obj).getResult() == 1 ? 1 : 0));
                break;
            case MSG_QUIT_GROUP_REP: {
                msg_quit_group_rep rep = (msg_quit_group_rep) obj;
                if (rep.getResult() == 1) {
                    // Only the group row is deleted here; unlike the deletion push, no
                    // conversation-remove event is posted.
                    DaoManager.getInstance().getDaoSession().getGroupDao().deleteByKey(rep.getGroupkey());
                }
                post(new GroupDelMemberEvent(rep.getResult() == 1 ? 2 : 0));
                break;
            }
            case MSG_SET_GROUP_ADMIN_REP: {
                msg_set_group_admin_rep rep = (msg_set_group_admin_rep) obj;
                // A nonzero isadmin picks the add event and zero picks the delete event; both
                // carry the raw result.
                post(rep.getIsadmin() != 0 ? new GroupAdminAddEvent(rep.getResult()) : new GroupAdminDelEvent(rep.getResult()));
                break;
            }
            case MSG_SET_GROUP_HOST_REP:
                post(new GroupHostEvent(((msg_set_group_host_rep) obj).getResult()));
                break;
            case MSG_SET_FORBID_REP:
                post(new ForBidSetEvent(((msg_set_forbid_rep) obj).getResult()));
                break;
            case MSG_MODIFY_GROUP_REP: {
                msg_modify_group_rep rep = (msg_modify_group_rep) obj;
                // On success the group is saved whatever the type.
                if (rep.getResult() == 1) {
                    group(rep.getGroup());
                }
                // The event class follows the type even on failure: up to 2 gives the info event,
                // 3 a sticky notice event with a boolean, 8 a sticky nickname event with no
                // result, and anything else the limits event.
                if (rep.getType() <= 2) {
                    post(new GroupChangeInfoEvent(rep.getResult()));
                } else if (rep.getType() == 3) {
                    postSticky(new GroupNoticeModifyEvent(rep.getResult() == 1));
                } else if (rep.getType() == 8) {
                    postSticky(new GroupNickNameEvent());
                } else {
                    post(new LimitsGroupEvent(rep.getResult()));
                }
                break;
            }
            case MSG_JOIN_GROUP_BY_CODE_REP: {
                msg_join_group_by_code_rep rep = (msg_join_group_by_code_rep) obj;
                postSticky(new GroupJoinConfirmEvent(rep.getResult()));
                break;
            }
            case MSG_GET_CHATROOM_LIST_REP: {
                List<ChatRoom> rooms = new ArrayList<>();
                for (BaseMsgStruct.chat_room_info r : ((msg_get_chatroom_list_rep) obj).getRoomsList()) {
                    ChatRoom room = EntityUtil.loadChatRoom(r);
                    // Rooms are put into im.chatRooms by key and not removed in this file, so
                    // receive() keeps treating a listed room's key as a room.
                    im.chatRooms.put(r.getRoomkey(), room);
                    rooms.add(room);
                }
                IMApp.INSTANCE.getChatRooms().postValue(rooms);
                break;
            }
            case MSG_JOIN_CHATROOM_REP: {
                msg_join_chatroom_rep rep = (msg_join_chatroom_rep) obj;
                if (rep.getResult() == 1) {
                    // Joining adds the room to chatRooms, so its later messages take the room path
                    // in receive().
                    im.chatRooms.put(rep.getRoom().getRoomkey(), EntityUtil.loadChatRoom(rep.getRoom()));
                    post(new ChatRoomJoinEvent());
                }
                break;
            }
            case MSG_CHATROOM_JOIN_NTY: {
                msg_chatroom_join_nty nty = (msg_chatroom_join_nty) obj;
                User u = user(nty.getUser());
                // The live value pairs the room key as a String with the user, while the event
                // carries only the user.
                IMApp.INSTANCE.getMemberIn().postValue(new kotlin.Pair<>(String.valueOf(nty.getRoomkey()), u));
                post(new RoomJoinNtyEvent(u));
                break;
            }
            case MSG_GET_CHATROOM_MEMBERS_REP: {
                List<User> users = new ArrayList<>();
                for (BaseMsgStruct.base_info b : ((msg_get_chatroom_members_rep) obj).getUsersList()) {
                    users.add(user(b));
                }
                // The member list kept on the manager is replaced whole, not merged.
                im.currentRoomMembers = users;
                post(new RoomMembersEvent(users));
                break;
            }
            case MSG_GET_CHATROOM_MSG_LIST_REP: {
                List<Message> list = messages(((msg_get_chatroom_msg_list_rep) obj).getMsgsList());
                for (Message m : list) {
                    // History gets isSelf the same way live room messages do, and like them it is
                    // not stored.
                    m.setIsSelf(m.getUid() == FIMManagerImpl.myUid());
                }
                post(new ChatRoomHistoryMsgEvent(list));
                break;
            }
            case MSG_DEL_CHATROOM_MSG_NTY:
                post(new ChatRoomDelMsgEvent(((msg_del_chatroom_msg_nty) obj).getChatmsgno()));
                break;
            case MSG_CHATROOM_OPER_REP: {
                msg_chatroom_oper_rep rep = (msg_chatroom_oper_rep) obj;
                int result = rep.getResult();
                // Type 1 gives the admin event, 2 the kick-out event, and any other type the
                // forbid event.
                post(rep.getType() == 1 ? new ChatRoomAdminEvent(result)
                        : rep.getType() == 2 ? new ChatRoomKickOutEvent(result) : new ChatRoomForbidEvent(result));
                break;
            }
            case MSG_SET_PAY_AUTH_REP: {
                msg_set_pay_auth_rep rep = (msg_set_pay_auth_rep) obj;
                post(new PayAuthEvent(rep.getResult(), NetUtils.byteStringToString(rep.getAuthcode())));
                break;
            }
            case MSG_GET_REDBAG_REP: {
                msg_get_redbag_rep rep = (msg_get_redbag_rep) obj;
                // kept as the packet's status (MessageHongBaoHolder): a share got (4) or had before (5) is received (1), none left (1) is all taken (4), expired is 8
                int result = rep.getResult(), status = result == 4 || result == 5 ? 1 : result == 1 ? 4 : result == 8 ? 8 : 0;
                // For example, result 5 gives status 1 and is stored, while a result such as 2
                // matches no branch, gives 0 and only posts the event.
                if (status > 0) {
                    MessageManager.getInstance().setRedBagStatus(rep.getRedbagId(), status);
                }
                post(new RedBagGetEvent(result));
                break;
            }
            case MSG_GET_REDBAG_INFO_REP: {
                msg_get_redbag_info_rep rep = (msg_get_redbag_info_rep) obj;
                // The details are built only on result 1; otherwise the event carries null.
                post(new RedBagInfoEvent(rep.getResult() == 1 ? EntityUtil.loadRedBagInfo(rep) : null));
                break;
            }
            case MSG_VOICE_CALL_NTY: {
                msg_voice_call_nty nty = (msg_voice_call_nty) obj;
                // State 0 posts no event. The launch is handed to the UI thread because this runs
                // on the socket's thread, and every other state is posted with its chat key.
                if (nty.getState() == 0) {
                    // a call rings: its screen opens as an incoming call over whatever screen is open
                    BackgroundTasks.getInstance().runOnUiThread(() -> VoiceChatActivity.Companion.start(FUIKit.getApplicationContext(),
                            nty.getSrcuid(), 1, NetUtils.byteStringToString(nty.getToken()), nty.getChatkey()));
                } else {
                    post(new VoiceCallEvent(nty.getState(), nty.getChatkey()));
                }
                break;
            }
            case MSG_BOX_NTY:
                post(new MsgBoxNty(NetUtils.byteStringToString(((msg_box_nty) obj).getContent())));
                break;
            case MSG_CHATROOM_AD_NTY: {
                msg_chatroom_ad_nty nty = (msg_chatroom_ad_nty) obj;
                // The room key is narrowed to int for the event.
                post(new AdMessageEvent((int) nty.getRoomkey(), EntityUtil.getAdMessage(NetUtils.byteStringToString(nty.getContent()))));
                break;
            }
            default:
                break;
        }
    }
}
