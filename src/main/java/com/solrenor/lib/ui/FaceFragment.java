/*
 * Shows emoji pages in a ViewPager2 at the soft keyboard's height, with a dot indicator that
 * follows the current page. Emoji taps and the delete key from the page adapter go to an
 * OnEmojiClickListener, and with none set they are dropped.
 */
package com.solrenor.lib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.solrenor.R;
import com.solrenor.lib.data.Emoji;
import com.solrenor.lib.ui.face.FaceAdapter;
import com.solrenor.lib.ui.face.FacePagerAdapter;
import com.solrenor.lib.widget.BaseFragment;
import com.velvera.base.widget.DotsView;
import com.velvera.base.util.SoftKeyBoardUtil;

public class FaceFragment extends BaseFragment {
    ViewPager2 facePanel;
    DotsView lvDotView;
    OnEmojiClickListener mListener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_chat_emoj,container,false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Uses the stored soft keyboard height so the panel fills the same space the keyboard
        // takes.
        layoutParams.height = SoftKeyBoardUtil.getSoftKeyBoardHeight();
        view.setLayoutParams(layoutParams);

        // The listener field is read on each tap rather than captured here, so
        // setOnItemClickListener may be called before or after the view is created.
        FacePagerAdapter facePagerAdapter = new FacePagerAdapter(new FaceAdapter.OnFaceClickListener() {
            @Override
            public void clickFace(Emoji faceData) {
                if(mListener != null){
                    mListener.onEmojiClick(faceData);
                }
            }
            @Override
            public void delete() {
                if(mListener != null){
                    mListener.onDelete();
                }
            }
        });

        facePanel = view.findViewById(R.id.facePanel);
        facePanel.setAdapter(facePagerAdapter);
        lvDotView = view.findViewById(R.id.lvDotView);
        // Creates one dot for each entry of the adapter's data list; onPageSelected below marks
        // the dot at the new page position.
        lvDotView.setDots(facePagerAdapter.getData().size());
        facePanel.setVisibility(View.VISIBLE);

        facePanel.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                lvDotView.select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        return view;
    }

    public void setOnItemClickListener(OnEmojiClickListener listener){
        mListener = listener;
    }

    /**
     * 表情点击回调
     */
    public interface OnEmojiClickListener{

        void onEmojiClick(Emoji faceData);

        void onDelete();

    }

}
