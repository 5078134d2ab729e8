/*
 * Acts as a simple pager by swapping fragments in one container. setAdapter must be called before
 * setCurrentItem, because each page change asks the adapter for the fragment at the new index. The
 * fragment then replaces the container's content through the adapter's fragment manager. The slide
 * direction comes from comparing the old and new index. A listener, if one is set, hears the
 * selected position after the transaction is committed.
 */
package com.mitevex.mdaemergency.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.adapters.FragmentPagerAdapter;

public class ViewPager extends RelativeLayout {

    FragmentPagerAdapter pagerAdapter;
    int currentPage;

    OnPageChangeListener onPageChangeListener;


    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurrentItem(int currentItem) {
        // This is a three-way choice. It is null when the same page is chosen again, which means
        // no animation. It is true when moving to a lower index and false when moving to a higher
        // one. For example, going from page 2 to page 0 gives true, so show_left and hide_right
        // are used.
        Boolean animateFromLeft = currentPage == currentItem ? null : currentPage > currentItem;
        currentPage = currentItem;
        Fragment f = pagerAdapter.getItem(currentPage);
        showFragment(f, animateFromLeft);
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(currentPage);
        }
    }

    private void showFragment(Fragment fragment, Boolean animateFromLeft) {
        FragmentTransaction tr = pagerAdapter.fm.beginTransaction();
        if (animateFromLeft != null) {
            if (animateFromLeft) {
                tr.setCustomAnimations(R.animator.show_left, R.animator.hide_right);
            } else {
                tr.setCustomAnimations(R.animator.show_right, R.animator.hide_left);
            }
        }
        tr.replace(R.id.container, fragment);
        // This commit goes through even after the activity's state has been saved, so it does not
        // throw then. The change may be lost when that state is restored.
        tr.commitAllowingStateLoss();
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.pagerAdapter = adapter;
    }

    /**
     * Only one listener is held, so a second call replaces the first.
     */
    public void addOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }


    public interface OnPageChangeListener {
        void onPageScrolled(int arg0, float arg1, int arg2);
        void onPageScrollStateChanged(int arg0);
        void onPageSelected(int pos);
    }

}
