/*
 * Loads url images into ImageViews with Glide, bound to the view. loadRoundImage first crops to
 * fill the view, then rounds the corners by radius pixels, and shows the placeholder both while
 * loading and on failure.
 */
package com.solrenor.lib.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ImageLoadUtil {
    public static void load(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    public static void loadRoundImage(ImageView view, String url, int radius, int placeholder) {
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(radius)).into(view);
    }
}
