/*
 * Keeps the ordered in-memory list of chat messages and reports each change to an attached
 * MessageListAdapter as a type code plus an index or count. Incoming messages are checked against
 * the list. A message already held, matched by its server number or by client key and sender,
 * updates the stored entry instead of being added again. The codes are 1 for an empty load, 2 for
 * a prepend and 3 for an append (each with the count added), 4 for an update and 5 for a removal
 * (each with an index), and 6 for a clear.
 */
package com.solrenor.lib.ui;

import com.solrenor.lib.entity.Message;
import com.solrenor.lib.ui.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 对于聊天的数据处理，都放到该类来做
 */

public class ChatProvider implements IChatProvider {

    private ArrayList<Message> mDataSource = new ArrayList<>();
    private TypingListener mTypingListener;

    @Override
    public List<Message> getDataSource() {
        return mDataSource;
    }

    @Override
    public boolean addMessageList(List<Message> infoList, boolean isFirst) {
        // 防止消息有重复添加的情况
        List<Message> addList = new ArrayList<>();
        for (Message info : infoList){
            if (checkExist(info)) {
                continue;
            }
            addList.add(info);
        }



        boolean result;
        if (isFirst) {
            result = mDataSource.addAll(0, addList);
            updateAdapter(2, addList.size());
        } else {
            result = mDataSource.addAll(addList);
            updateAdapter(3, addList.size());
        }
        return result;
    }

    /*有则更新*/
    private boolean checkExist(Message info) {
        if(info != null){
            int chatmsgno =info.getChatmsgno();
            for (int i = mDataSource.size()-1; i >= 0; i--) {
                Message messageInfo = mDataSource.get(i);
                /*通过chatmsgno判断*/
                int msid = messageInfo.getChatmsgno();
                if(msid!=0 && msid == chatmsgno){
                    return true;
                }

                //clientkey 不为空 并且 uid 相同
                String clientkey = messageInfo.getClientkey();
                if(clientkey.length()> 0 && clientkey.equals(info.getClientkey())
                        && info.getUid() ==  messageInfo.getUid()){
                    mDataSource.get(i).setChatmsgno(info.getChatmsgno());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean deleteMessageList(List<Message> infoList) {
        for (int i = 0;i < mDataSource.size();i++) {
            for (int j = 0; j < infoList.size(); j++) {
                if (mDataSource.get(i).getChatmsgno() == infoList.get(j).getChatmsgno()) {
                    mDataSource.remove(i);
                    updateAdapter(5, i);
                    // Stepping i back re-checks the entry that shifted into the removed slot, so
                    // neighbouring matches are not skipped.
                    i--;
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public boolean updateMessageList(List<Message> infoList) {
        for (Message info : infoList){
            // checkExist may first copy a server number onto the stored entry; the status copy
            // then finds that entry by id or client key.
            if (checkExist(info)) {
                updateTIMMessageStatus(info);
            }
        }
        return false;
    }

    public boolean addMessageInfoList(List<Message> messageInfo) {
        // A null or empty batch still sends code 1 with index 0, so the adapter learns that the
        // load finished.
        if (messageInfo == null || messageInfo.size() == 0){
            updateAdapter(1, 0);
            return false;
        }
        List<Message> addList = new ArrayList<>();
        for (Message info : messageInfo){
            // Known messages refresh their stored status instead of being added; the rest are
            // appended together with a single code 3 notice.
            if (checkExist(info)) {
                updateTIMMessageStatus(info);
                continue;
            }
            addList.add(info);
        }
        boolean result = false;
        if(addList.size()!= 0) {
            result = mDataSource.addAll(addList);
            updateAdapter(3, addList.size());
        }
        return result;
    }

    public boolean addMessageInfo(Message message) {
        // Null and duplicate messages both return true, and only the null case notifies the
        // adapter.
        if (message == null){
            updateAdapter(1, 0);
            return true;
        }
        if (checkExist(message)) {
            return true;
        }

        boolean result = mDataSource.add(message);
        updateAdapter(3, 1);
        return result;
    }

    public boolean deleteMessageInfo(Message message) {
        return deleteMessageInfo(message.getChatmsgno());
    }

    public boolean deleteMessageInfo(int chatmsgno) {
        for (int i = 0;i < mDataSource.size();i++){
            if (mDataSource.get(i).getChatmsgno() == chatmsgno){
                mDataSource.remove(i);
                updateAdapter(5, i);
                return true;
            }
        }
        return false;
    }

    public boolean deleteMessageInfoById(long id) {
        for (int i = 0;i < mDataSource.size();i++){
            if (mDataSource.get(i).getId().longValue() == id){
                mDataSource.remove(i);
                updateAdapter(5, i);
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first entry with the same chatmsgno without notifying, then re-adds the message
     * through addMessageInfo, which appends it at the end. If nothing matched, the list is left as
     * it was and false is returned.
     */
    public boolean resendMessageInfo(Message message) {
        boolean flag = false;
        for (int i = 0;i < mDataSource.size();i ++){
            if (mDataSource.get(i).getChatmsgno() == message.getChatmsgno()){
                mDataSource.remove(i);
                flag = true;
                break;
            }
        }
        if (flag) {
            return addMessageInfo(message);
        }else{
            return false;
        }
    }

    public boolean updateMessageInfo(Message message) {
        // Replaces the first entry with the same chatmsgno at its own index, so the list order is
        // kept.
        for (int i = 0;i < mDataSource.size();i ++){
            if (mDataSource.get(i).getChatmsgno() == message.getChatmsgno()){
                mDataSource.remove(i);
                mDataSource.add(i, message);
                updateAdapter(4, i);
                return true;
            }
        }
        return false;
    }

    public boolean updateTIMMessageStatus(Message message) {

        // Searches newest first. An id match, where two null ids also count as equal, copies the
        // read flag, status, content and type. A client key and uid match copies the server
        // number, read flag and status but keeps the stored content.
        for (int i = mDataSource.size()-1;i >=0 ;i --){
            /*使用id判断*/
            if (Objects.equals(mDataSource.get(i).getId(), message.getId())){
                mDataSource.get(i).setIsRead(message.getIsRead());
                mDataSource.get(i).setStatus(message.getStatus());
                mDataSource.get(i).setContent(message.getContent());
                mDataSource.get(i).setMsgtype(message.getMsgtype());
                updateAdapter(4, i);
                return true;
            }
            //客户端消息号
            String clientkey = mDataSource.get(i).getClientkey();
            //用户id
            int uid = mDataSource.get(i).getUid();
            if(clientkey.length()>0  && clientkey.equals(message.getClientkey())
                    && message.getUid() ==  uid){
                mDataSource.get(i).setChatmsgno(message.getChatmsgno());
                mDataSource.get(i).setIsRead(message.getIsRead());
                mDataSource.get(i).setStatus(message.getStatus());
                updateAdapter(4, i);
                return true;
            }
        }
        return false;
    }

    public boolean updateMessageRevoked(String msgId) {
        for (int i = 0;i < mDataSource.size();i ++){
            Message message = mDataSource.get(i);
        }
        return false;
    }

    public void notifyTyping() {
        if (mTypingListener != null) {
            mTypingListener.onTyping();
        }
    }

    public void setTypingListener(TypingListener listener) {
        mTypingListener = listener;

    }

    /**
     * position must be a valid index, or ArrayList throws IndexOutOfBoundsException before the
     * adapter is told.
     */
    public void remove(int position) {
        mDataSource.remove(position);
        updateAdapter(5,position);
    }

    public void clear() {
        mDataSource.clear();
        updateAdapter(6,0);
    }

    public interface TypingListener {
        void onTyping();
    }

    private MessageListAdapter mAdapter;

    @Override
    public void setAdapter(MessageListAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * With no adapter set, the list still changes but nothing is reported.
     */
    private void updateAdapter(int type, int index) {
        if (mAdapter != null){
            mAdapter.notifyDataSourceChanged(type,index);
        }
    }
}
