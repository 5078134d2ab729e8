/*
 * An abstract base that holds a FragmentManager and asks subclasses for the fragment, the tag and
 * the count for each position.
 */
package com.mitevex.mdaemergency.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class FragmentPagerAdapter {

    public FragmentManager fm;

    public FragmentPagerAdapter(FragmentManager fm){
        this.fm = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract String getTag(int position);

    public abstract int getCount();
}
