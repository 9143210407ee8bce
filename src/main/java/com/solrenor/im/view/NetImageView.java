package com.solrenor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * A picture loaded from a url or a local path, at the size the message gives it.
 */
public class NetImageView extends AppCompatImageView {

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * A null url clears the picture. animate lets an animated picture (a GIF) play; a video's
     * cover is shown still.
     */
    public void setUrl(String url, boolean animate) {
        if (url == null) {
            Glide.with(this).clear(this);
            setImageDrawable(null);
        } else if (animate) {
            Glide.with(this).load(url).into(this);
        } else {
            Glide.with(this).asBitmap().load(url).into(this);
        }
    }
}
