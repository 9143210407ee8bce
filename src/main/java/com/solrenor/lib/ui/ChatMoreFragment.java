/*
 * Shows a list of extra chat actions at the soft keyboard's height and passes picked file or photo
 * results to a callback. The adapter is created in onCreate, and the list given to setActions
 * reaches it only in onCreateView, so setActions must be called before the view is created.
 */
package com.solrenor.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrenor.lib.FUIKitCallBack;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.R;
import com.solrenor.lib.ui.adapter.ChatMoreAdapter;
import com.solrenor.lib.widget.BaseFragment;
import com.velvera.base.util.SoftKeyBoardUtil;

import java.util.List;

public class ChatMoreFragment extends BaseFragment {
    public final static int REQUEST_CODE_FILE = 1011;

    public final static int REQUEST_CODE_PHOTO = 1012;

    List<ChatMoreAction> chatMoreActionList;

    RecyclerView recyclerView;

    ChatMoreAdapter chatMoreAdapter;

    FUIKitCallBack mCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chatMoreAdapter = new ChatMoreAdapter();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_chat_more,container,false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Using the stored keyboard height lets the panel fill the same space the keyboard takes.
        layoutParams.height = SoftKeyBoardUtil.getSoftKeyBoardHeight();
        view.setLayoutParams(layoutParams);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(chatMoreAdapter);
        chatMoreAdapter.setDataList(chatMoreActionList);
        return view;
    }

    public void setCallback(FUIKitCallBack mCallback) {
        this.mCallback = mCallback;
    }

    public void setActions(List<ChatMoreAction> chatMoreActionList) {
        this.chatMoreActionList = chatMoreActionList;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // File and photo requests share one path. A cancelled or failed result is dropped;
        // otherwise the returned Uri goes to the callback if one is set. Other request codes are
        // ignored.
        switch (requestCode) {
            case REQUEST_CODE_FILE:
            case REQUEST_CODE_PHOTO:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                Uri uri = intent.getData();
                if (mCallback != null){
                    mCallback.onSuccess(uri);
                }
                break;
        }

    }

}
