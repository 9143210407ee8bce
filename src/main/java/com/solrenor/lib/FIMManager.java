/*
 * Declares the abstract API of the messaging layer: conversations, friends and blacklist, groups,
 * chat rooms, messages, profile settings, login and passwords. Callers cannot construct this type
 * and reach it through getInstance, which hands back whatever FIMManagerImpl.getInstance()
 * returns. Results come in three styles: values returned directly, void requests that return
 * nothing to the caller, and RxJava Observables that wrap HttpData or an UpLoadBean. The login
 * methods also take an FIMCallBack.
 */
package com.solrenor.lib;

import android.net.Uri;

import com.solrenor.lib.contact.Contact;
import com.solrenor.lib.data.GroupQRCode;
import com.solrenor.lib.data.HttpData;
import com.solrenor.lib.entity.ChatRoom;
import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.fim.FIMManagerImpl;
import com.solrenor.lib.http.api.been.UpLoadBean;

import java.util.List;

import rx.Observable;

public abstract class FIMManager {

    /**
     * Pure delegation, so every caller of this accessor shares the instance FIMManagerImpl
     * supplies.
     */
    public static FIMManager getInstance() {
        return FIMManagerImpl.getInstance();
    }

    /**
     * Returns nothing, so the requested list is not handed back here, unlike getConversation,
     * which returns a single entry for the long key ck.
     */
    public abstract void getConversationList();

    public abstract Conversation getConversation(long ck);

    public abstract void updateConversation(long ck);

    /**
     * Like the other void getters here, this gives the caller no value; only the methods with
     * return types, such as isBlackUser, answer directly.
     */
    public abstract void getFriendsList();    //好友列表

    public abstract void getAddressBook();    //通讯录

    /**
     * Takes an int user id, while isMyFriend and getUser take long ids, so callers switch id
     * widths between these methods.
     */
    public abstract boolean isBlackUser(int uid);    //是否为黑名单

    public abstract void getBlackList();    //黑名单列表

    public abstract void getApplyFriendList();    //好友申请列表

    public abstract boolean isGroupUser(int uid, long gid);    //用户是否在群组内

    public abstract void getGroupList();    //群组列表

    public abstract void delConversation(long ck);    //删除会话

    /**
     * Pairs with isMuteConversation; both address the conversation by the same long key ck.
     */
    public abstract void setMuteNotifications(long ck, boolean set);    //设置静音

    public abstract boolean isMuteConversation(long ck);    //是否静音

    /**
     * Pairs with isChatTopConversation, keyed by the same ck.
     */
    public abstract void setChatTop(long ck, boolean set);    //设置置顶

    public abstract boolean isChatTopConversation(long ck);    //是否置顶

    public abstract void getChatRoomList();    //聊天室列表

    public abstract ChatRoom getChatRoom(int roomId);

    public abstract void joinChatRoom(int roomId);    //加入聊天室

    public abstract void quitChatRoom(int roomId);    //退出聊天室

    /**
     * isAdmin is an int flag rather than a boolean, and page selects which slice of members is
     * requested.
     */
    public abstract void getChatRoomMembers(int roomId, int isAdmin, int page);

    public abstract void setBackground(int value);

    public abstract void complaint(long gid, String cate, String text);

    /**
     * Stores an int setting that getSnapChatTimeConversation reads back as an int for the same ck.
     */
    public abstract void setSnapChat(long ck, int value);

    public abstract int getSnapChatTimeConversation(long ck);

    public abstract boolean isScreenShotConversation(long ck);

    /**
     * 设置复制聊天文字内容
     */
    public abstract void setScreenShot(long ck, boolean set);

    public abstract void setConfirmRead(long ck);    //设置已读

    public abstract void uploadAddressBook(List<Contact> contacts);   //上传通讯录

    /**
     * isAgree is an int, not a boolean, and aid identifies the application rather than a user.
     */
    public abstract void handleFriendApply(long aid, int isAgree);    //处理好友申请

    public abstract void setBlackList(int uid, boolean isBlack);    //设置拉黑

    public abstract void deleteFriend(int uid);    //删除好友

    public abstract void modifyAlias(int uid, String remark);    //修改备注

    public abstract void modifyGroupName(long gid, String name);    //设置群组备注

    public abstract void modifyGroupShowMyName(long gid, String name);    //设置群显示自己的昵称

    public abstract void createGroup(List<Integer> ids, String name, String avatar);    //创建群组

    public abstract Message getFirstUnReadMessage(long ck); //获取未读信息

    public abstract List<Message> getUnReadMessageList(long ck); //获取未读信息列表

    /**
     * Overloaded: this form takes a list of group ids plus a flag and returns nothing, while
     * getGroupsInfo(long) returns one Group directly.
     */
    public abstract void getGroupsInfo(List<Long> groupIds, boolean isGet);    //获取群组信息

    public abstract Group getGroupsInfo(long gid);    //获取群组信息

    /**
     * Takes an int gid where most group methods use long ids.
     */
    public abstract String getGroupLastMessage(int gid);    //获取群组最后一条消息

    public abstract List<User> getGroupMemberList(long gid);    //群成员列表

    /**
     * Paged overload: offset and limit bound the returned slice, while getGroupMemberList(long)
     * takes no bounds.
     */
    public abstract List<User> getGroupMemberList(long groupId, int offset, int limit);    //群成员列表

    public abstract long getGroupMemberCount(long gid);    //群成员数量

    public abstract void changeGroupName(long gid, String name);   //修改群名称

    public abstract void getOffLineData();   //登录后拉取离线信息

    public abstract void getInviteData();   //拉取邀请信息

    public abstract void quitGroup(long gid);   //退出群组

    public abstract void dismissGroup(long gid);   //解散群组

    public abstract void inviteUserToGroup(long gid, List<Integer> ids);   //邀请用户到群里

    public abstract void delGroupMember(long gid, List<Integer> ids);   //删除群成员

    public abstract void setGroupAdmin(long gid, List<Integer> ids);  //设置管理员

    public abstract void delGroupAdmin(long gid, List<Integer> ids);  //删除管理员

    /**
     * mins gives the silence length, and isClear selects clearing instead of setting.
     */
    public abstract void setForbidTime(long gid, int uid, int mins, boolean isClear);  //禁言

    public abstract void getQRCodeContent(String data);  //获取二维码内容

    public abstract void getRedBag(int packetId); //获取红包

    public abstract void getRedBagInfo(int packetId);  //获取红包信息

    /**
     * This and the next three limit setters each take an int isChat flag for a long gid.
     */
    public abstract void setGroupInfoLimits(long gid, int isChat);

    public abstract void setGroupLookLimits(long gid, int isChat);

    public abstract void setGroupSendMsgLimits(long gid, int isChat);

    public abstract void setGroupLimits(long gid, int isChat);

    public abstract void setGroupHeadUrl(long gid, String url);

    public abstract void modifyGroupNotify(long gid, String tip);

    public abstract void getGroupUserList(long gid);

    /**
     * Uses an int gid, unlike the long ids of the other group setters.
     */
    public abstract void setGroupHost(int gid, int uid);

    public abstract void setPayAuthCode(String code);

    public abstract void authPcLogin(int authId, String code);

    public abstract String getUserName(int uid);

    public abstract boolean isMyFriend(long uid);   //是否为我的好友

    public abstract void sendMessage(Message msg);    //发送信息到服务器

    public abstract void sendChatRoomMessage(Message msg);    //发送信息到服务器

    /**
     * The result arrives through the returned Observable as HttpData wrapping an Integer, not as a
     * plain return value.
     */
    public abstract Observable<HttpData<Integer>> sendChatMsg(String content, int type, int id);

    public abstract void getChatRoomMsgList(int rid);    //获取聊天室信息列表

    public abstract void delChatRoomMsg(int roomId, int msgId);    //删除信息

    public abstract void delChatMsg(long ck);    //批量删除信息

    public abstract List<User> getCurrentRoomMembers();

    public abstract void chatRoomAdmin(int rid, int uid, boolean value);

    public abstract void chatRoomKickOut(int rid, int uid);

    public abstract void chatRoomForbid(int rid, int uid, boolean value);

    public abstract void addFriend(String phone, String source);    //添加好友

    public abstract void clearChatMessage(long ck);    //清空聊天记录

    public abstract void addFriendByFid(int fid, String source);    //添加好友

    public abstract void setPhoneNum(String phone, String zone, String area);

    public abstract void setHeadUrl(String url);    //编辑头像

    public abstract void setSign(String sign);    //设置签名

    public abstract void setName(String name);    //设置昵称

    public abstract void setRegion(String address);    //设置地区信息

    public abstract void setPrivacy(int type, int value);    //设置隐私

    /**
     * Identifies the message by a long key and an int pk, whereas delMessageById takes a long ck
     * and a long id.
     */
    public abstract void delMessage(long legacy, int pk);    //根据id删除指定聊天信息

    public abstract void delMessageById(long ck, long id);

    public abstract List<User> getUserList(List<Long> uids);    //获取用户列表

    public abstract User getUser(long uid);    //获取用户信息

    public abstract String getConversationName(long ck);    //获取会话名称

    public abstract List<Message> getLinkMessageList();    //获取所有链接

    public abstract List<Message> getFileMessageList();    //获取所有文件

    public abstract List<Message> getMediaMessageList();    //获取媒体文件

    public abstract List<Message> getGroupImages(long groupId);

    public abstract String getShowName(int uid, long gid);    //显示的用户昵称

    public abstract List<Message> getSearchChatLogList(long ck, String content, int type);    //查询聊天记录

    public abstract List<Message> getSearchAllChatLogList(String content);    //查询所有聊天记录

    public abstract boolean isChatWithAnchor(long ck);

    /**
     * limit, offset and totalCount carry paging state along with the phone lookup.
     */
    public abstract void getUserInfo(String phone, int limit, int offset, int totalCount);

    public abstract void clearAllMessage();

    public abstract Observable<HttpData<Integer>> setPayPassword(String password);

    /**
     * Like login and fastLogin, this reports its outcome through the FIMCallBack rather than a
     * return value.
     */
    public abstract void guestLogin(FIMCallBack callBack);

    /**
     * Single-user overload with an int isAdmin flag; the list forms split the same job into
     * setGroupAdmin and delGroupAdmin.
     */
    public abstract void setGroupAdmin(long groupId, int uid, int isAdmin);

    /**
     * Overload of dismissGroup(long): an int argument picks this version, a long one the other.
     */
    public abstract void dismissGroup(int groupId);

    public abstract void login(String phone, String password, String zone, int codeType, String usernameToken, FIMCallBack callBack);

    public abstract void fastLogin(String phone, String fastKey, FIMCallBack callBack);

    public abstract void getGroupNickNameList(long groupId);

    /**
     * Uploads the content at the Uri and emits an UpLoadBean through the Observable.
     */
    public abstract Observable<UpLoadBean> uploadFile(Uri file);

    public abstract Observable<GroupQRCode> getGroupQRCode(int groupId);

    public abstract Observable<HttpData<String>> getGroupCodeByGroupKey(int groupKey);

    /**
     * Takes the groupKey that getGroupCodeByGroupKey also uses, plus a code string.
     */
    public abstract void joinGroupByQrCode(int groupId, int groupKey, String code);

    /**
     * type is passed as an int selector; the result comes back as HttpData wrapping an Integer.
     */
    public abstract Observable<HttpData<Integer>> getValidCode(String zone, String phone, String usernameToken, String imgVcCode, int type);

    /**
     * This and the following password and name methods all report through an Observable of
     * HttpData.
     */
    public abstract Observable<HttpData<Integer>> setLoginPassWD(String password);

    public abstract Observable<HttpData<Integer>> modifyLoginPassWD(String oldPw, String newPw);

    public abstract Observable<HttpData<Integer>> forgetLoginPassWD(String phone, String code, String passWD);

    public abstract Observable<HttpData<Integer>> modifyPayPassWD(String oldPw, String newPw);

    public abstract Observable<HttpData<Integer>> forgetPayPassWD(String phone, String code, String passWD);

    public abstract Observable<HttpData<Integer>> setFName(String fName);

    public abstract Observable<HttpData<Integer>> getLoginPasswdState();

    /**
     * Looks up one message by a long key and an int pk, returning it directly.
     */
    public abstract Message getInviteMessage(long customerKey, int pk);

    public abstract void readGroupNotify(long gid, int pk);
}
