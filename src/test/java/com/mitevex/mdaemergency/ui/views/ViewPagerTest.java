/*
 * Checks the app's ViewPager together with its FragmentPagerAdapter. Selecting a page must place
 * that page's fragment in the activity's view with the container id and report the position to the
 * page-change listener. The test builds that container itself and selects page 1, then page 0, to
 * show that the container's fragment is replaced each time.
 */
package com.mitevex.mdaemergency.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.adapters.FragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerTest {

    @Test
    public void eachPageReplacesTheContainerAndIsReported() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout container = new FrameLayout(activity);
        // Fragments are looked up by this id below, so the container needs the id and must be the
        // content view before any page is selected.
        container.setId(R.id.container);
        activity.setContentView(container);
        Fragment[] pages = {new Fragment(), new Fragment()};
        // Starts at -1, so a missing callback cannot pass as page 0.
        int[] selected = {-1};

        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public String getTag(int position) {
                return "page" + position;
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int pos) {
                selected[0] = pos;
            }
        });

        pager.setCurrentItem(1);
        // Fragment transactions are committed through the main looper, so it is idled before the
        // fragment manager is queried.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(pages[1], activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals(1, selected[0]);

        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(pages[0], activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals(0, selected[0]);
    }
}
