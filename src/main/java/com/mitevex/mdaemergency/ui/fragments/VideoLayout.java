package com.mitevex.mdaemergency.ui.fragments;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a video from its URL in a VideoView with the standard controls, in the given root view.
 */
public class VideoLayout {

    VideoView videoView;
    String url;
    int waitSeconds;

    public VideoLayout(Activity activity, View rootView) {
        videoView = new VideoView(activity);
        MediaController controller = new MediaController(activity);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        ((ViewGroup) rootView).addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * waitSeconds is the position, in seconds, the video starts from. The title is shown by the
     * fragment.
     */
    public void setUrl(String url, String title, int waitSeconds) {
        this.url = url;
        this.waitSeconds = waitSeconds;
    }

    /**
     * Without a URL nothing is played.
     */
    public void showVideo() {
        if (url == null) return;
        videoView.setVideoURI(Uri.parse(url));
        videoView.seekTo(waitSeconds * 1000);
        videoView.start();
    }

    public void recycle() {
        videoView.stopPlayback();
    }
}
