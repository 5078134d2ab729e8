/*
 * Plays a video through a VideoLayout. setUrl stores the url, title and wait value. onResume
 * passes them to the layout, shows the video and sets the title, and onPause recycles the layout.
 * setUrl must therefore be called before the fragment resumes.
 */
package com.mitevex.mdaemergency.ui.fragments;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.BaseFragment;

public class VideoFragment extends BaseFragment {

    VideoLayout layout;
    String url, title;
    /**
     * Takes the videoPos value given to setUrl, unchanged.
     */
    int waitSeconds;

    @Override
    protected void onViewCreated() {
        inflateView(R.layout.fragment_video);
        layout = new VideoLayout(getActivity(), rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        layout.setUrl(url, title, waitSeconds);
        layout.showVideo();
        setTitle(title);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The layout is recycled on every pause and set up again from the stored values on the
        // next resume.
        layout.recycle();
    }

    public void setUrl(String url, String title, int videoPos) {
        this.url = url;
        this.title = title;
        waitSeconds = videoPos;
    }

    @Override
    public void saveData() {

    }

}
