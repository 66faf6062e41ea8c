package com.brarolia.mzzj.base.pager;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager adapter of the tab screens: sets itself as the ViewPager's adapter, and each
 * {@link #addFragment(Class, Bundle)} appends one page, a fragment of that class made with those
 * arguments when the pager first needs it. Pages keep the order they are added in, so page i
 * belongs to the i-th tab the screen adds.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final FragmentActivity activity;
    private final List<Class<? extends Fragment>> classes = new ArrayList<>();
    private final List<Bundle> arguments = new ArrayList<>();

    public TabPagerAdapter(FragmentActivity activity, ViewPager viewPager) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        viewPager.setAdapter(this);
    }

    public void addFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        classes.add(fragmentClass);
        arguments.add(args);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(activity.getClassLoader(), classes.get(position).getName());
        fragment.setArguments(arguments.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        return classes.size();
    }
}
