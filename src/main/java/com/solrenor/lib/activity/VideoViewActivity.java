package com.solrenor.lib.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the video of a message full screen: the Uri in "camera_video_path"; the cover in
 * "camera_image_path" is not needed once the video shows.
 */
public class VideoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(root);
        Uri uri = getIntent().getParcelableExtra("camera_video_path");
        video.setMediaController(new MediaController(this));
        video.setOnCompletionListener(mp -> finish());
        if (uri != null) {
            video.setVideoURI(uri);
            video.start();
        }
    }
}
