/*
 * Draws a row of emoji category tabs from a title array and highlights one of them. Each tab
 * stores its index as its tag. A click first repaints the tabs so that only the clicked one looks
 * selected, then reports the view and the index to the listener.
 */
package com.solrenor.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.fim.FaceManager;

import java.util.ArrayList;
import java.util.List;

public class EmojiIndicatorView extends LinearLayout {
    private Context mContext;
    private int mMaxHeight;
    private int mHeight = 32;

    private Bitmap bmpNomal;
    private Bitmap bmpSelect;

    private List<View> mViews;
    private OnTabClickListener listener;

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mMaxHeight = FaceManager.dip2px(context, mHeight);
    }


    public void init(String [] tabTitleList){
        // Removes earlier tabs so init can run again with a new title array; the first tab starts
        // selected.
        removeAllViews();
        mViews = new ArrayList<>();
        for (int i = 0;i < tabTitleList.length;i ++){

            View view =  inflate(getContext(), R.layout.item_chat_emoji_tab_item,null);
            view.setTag(i);

            RelativeLayout tabBack = view.findViewById(R.id.tabBack);
            if(i == 0 ){
                tabBack.setBackgroundResource(R.drawable.corners_chat_emoji_selected);
            }else{
                tabBack.setBackgroundResource(R.drawable.corners_chat_emoji_normal);
            }

            TextView tabTextView = view.findViewById(R.id.tabTextView);
            tabTextView.setText(tabTitleList[i]);
            // The listener is read at click time, so setOnTabClickListener works whether it is
            // called before or after init.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer position = (Integer) view.getTag();
                    onTabClick(view ,position);
                    if (listener != null) {
                        listener.onClick(view,position);
                    }
                }
            });
            addView(view);
            mViews.add(view);
        }
    }


    private void onTabClick(View fromView, int position) {
        // Walks each tab built by the latest init; the clicked one gets the selected background
        // and all others get the normal one.
        for(View view:mViews){
            RelativeLayout tabBack = view.findViewById(R.id.tabBack);
            if(view == fromView ){
                tabBack.setBackgroundResource(R.drawable.corners_chat_emoji_selected);
            }else{
                tabBack.setBackgroundResource(R.drawable.corners_chat_emoji_normal);
            }
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        listener = onTabClickListener;
    }

    public interface OnTabClickListener {
        void onClick(View view ,int position);
    }
}
