/*
 * Renders call record messages. Each bind parses a MessageVoice from the content, shows the call
 * icon on the right for own messages and on the left for others, and picks a status line from the
 * duration field. Tapping either icon runs startVoiceRecord. It works from the current chat, not
 * the message: it requests a token for a channel named after the chat id. On a successful reply it
 * starts VoiceChatActivity with the other party's id.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.im.chat.VoiceChatActivity;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.AgoraToken;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.MessageVoice;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.fim.ChatManagerKit;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.http.api.Model;
import com.solrenor.lib.utils.DateTimeUtil;
import com.solrenor.lib.utils.ToastUtil;
import com.velvera.base.adapter.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class MessageVoiceHolder extends MessageContentHolder {


    /**
     * The two icon fields and tvContent are bound in initVariableViews, which also attaches the
     * click listeners.
     */
    private ImageView imgLeft;
    private  ImageView imgRight;
    private  TextView tvContent;
    public MessageVoiceHolder(View v, BaseAdapter adapter) {
        super(v, adapter);
    }
    @Override
    public void layoutViews(final Message msg, final int position) {
        super.layoutViews(msg, position);

    }


    @Override
    public void layoutVariableViews(final Message msg, final int position) {

         final    MessageVoice messageContent=EntityUtil.getMessageVoice(msg.getContent());

        // An unparsable payload returns before any view is changed.
        if(messageContent==null){
            return;
        }

        isReadText.setVisibility(View.GONE);


             if (msg.getUid() == UserData.INSTANCE.getUid()) {
             imgRight.setVisibility(View.VISIBLE);
             imgLeft.setVisibility(View.GONE);
        } else {
            imgRight.setVisibility(View.GONE);
            imgLeft.setVisibility(View.VISIBLE);
        }

             // Duration 0 gives areadyCancel when the sender and the operator are both, or
             // neither, the current user, and parthRefused otherwise. Example: own message with
             // another operator gives parthRefused.
             if(messageContent.duration==0){
                 // 视频中断挂断
                 if(msg.getUid()==UserData.INSTANCE.getUid()){
                     if(messageContent.getOperuid()==UserData.INSTANCE.getUid()){
                         tvContent.setText(FUIKit.getString(R.string.areadyCancel));
                     }else{
                         tvContent.setText(FUIKit.getString(R.string.parthRefused));
                     }
                 }else{
                     if(messageContent.getOperuid()==UserData.INSTANCE.getUid()){
                         tvContent.setText(FUIKit.getString(R.string.parthRefused));
                     }else{
                         tvContent.setText(FUIKit.getString(R.string.areadyCancel));
                     }
                 }
             }else if( messageContent.duration==1){
                 tvContent.setText(FUIKit.getString(R.string.partyBusy));
             }else{
                 // Any other duration is formatted by DateTimeUtil.formatTime after the callTime
                 // label.
                 tvContent.setText(FUIKit.getString(R.string.callTime)+" "+ DateTimeUtil.formatTime(messageContent.duration));
             }




    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_voice;
    }

    @Override
    public void initVariableViews() {
        imgLeft = getImageView(R.id.imgLeft);
        imgRight=getImageView(R.id.imgCallRight);
        tvContent = getTextView(R.id.tvContent);

        // Both icons run the same action; the tapped message plays no part in it.
        imgLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startVoiceRecord();
            }
        });

        imgRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startVoiceRecord();
            }
        });
    }



    /**
     * Static, so it needs no holder. It returns silently when there is no current chat. The
     * request sends the chat id as a decimal string for the channel name.
     */
    public static void startVoiceRecord(){

        final ChatInfo info=ChatManagerKit.getInstance().getCurrentChatInfo();
        if(info==null)
            return;

        Map<String,String> request = new HashMap<>();

        //AgoraToken
        request.put("channelname",""+info.getChatId());
        // The same uid 0 is passed on to toVoiceChat below.
        request.put("uid","0");

        Model.INSTANCE.getAgoraToken(request).subscribe(new Observer<AgoraToken>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                // A failed request and a non-zero ret both end in the same toast.
                ToastUtil.toastShortMessage(R.string.routerNoAnwser);
            }

            @Override
            public void onNext(AgoraToken node) {
                if(node.getRet()==0){
                    // The call target is derived from the chat id and the current user's uid.
                    long targetId=FIMUtils.getOtherId(info.getChatId(), UserData.INSTANCE.getUid());

                    toVoiceChat( targetId,info.getChatId(),0,node.getToken());
                }
                else{

                    ToastUtil.toastShortMessage(R.string.routerNoAnwser);
                }

            }
        });

    }

    /**
     * The parameter order differs from VoiceChatActivity.start, which takes target, uid, token,
     * then channel id, and is launched from the application context.
     */
    private static void toVoiceChat(long target,long channelId,int uid,String token){
        VoiceChatActivity.Companion.start( FUIKit.getApplicationContext(),target, uid,token,channelId);
    }

}
