/*
 * start() puts the url list and starting index into an Intent and launches the pager from the
 * application context. onCreate builds a ViewPager in code with a black background. Its adapter
 * makes one ImageView per url, loads it through ImageLoadUtil and removes it when the pager drops
 * the page.
 */
package com.solrenor.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvera.base.util.App;
import com.solrenor.lib.utils.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures, one a page, opened at the one tapped. A tap on a picture closes them.
 */
public class PhotoPagerActivity extends AppCompatActivity {

    public static void start(List<String> urls, int index) {
        Context context = App.getApplicationContext();
        Intent intent = new Intent(context, PhotoPagerActivity.class);
        // putStringArrayListExtra takes only an ArrayList, so any List is copied into one.
        intent.putStringArrayListExtra("urls", new ArrayList<>(urls));
        intent.putExtra("index", index);
        // The application context is not an Activity, so starting an Activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> urls = getIntent().getStringArrayListExtra("urls");
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing "urls" extra gives zero pages instead of a NullPointerException.
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so the page and
                // its key are the same object.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Tapping any page closes the whole pager.
                image.setOnClickListener(v -> finish());
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageLoadUtil.load(image, urls.get(position));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // This runs after setAdapter, so ViewPager clamps the index to 0..count-1. An index of 5
        // with three urls opens the last picture, and a negative index opens the first.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
        setContentView(pager);
    }
}
