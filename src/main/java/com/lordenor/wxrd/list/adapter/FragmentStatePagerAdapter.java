/*
 * Pages a ViewPager through fragments, batching every add and remove of one pager update into a
 * single transaction that finishUpdate commits. instantiateItem reuses the fragment stored at a
 * position while it is still added, otherwise asks getItem for a new one; setPrimaryItem makes
 * only the current page's menu and visibility hint true.
 */
package com.lordenor.wxrd.list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of fragments that keeps the live page fragments in {@link #fragments} (index =
 * position, null where no page is live), so subclasses and callers can reach a page. Pages are
 * created by getItem when first shown and removed when the pager drops them.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment primaryItem;
    /**
     * Never shrinks: destroyed pages leave null slots, so its size is the highest position ever
     * shown plus one.
     */
    protected List<Fragment> fragments = new ArrayList<>();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment stored at this position but no longer added is not reused; getItem is asked
        // for a new one.
        Fragment fragment = fragments.size() > position ? fragments.get(position) : null;
        if (fragment != null && fragment.isAdded()) {
            return fragment;
        }
        fragment = getItem(position);
        // Pads with nulls up to the position; with size 1 and position 3, slots 1, 2 and 3 are
        // added, then slot 3 is set.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // Every new page starts hidden; setPrimaryItem shows it once it becomes the current page.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        // getItem may hand back a fragment that is already added, and adding it again would fail.
        if (!fragment.isAdded()) {
            beginTransaction().add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The slot is found by the fragment, not the given position; a fragment not in the list is
        // still removed.
        int index = fragments.indexOf(fragment);
        if (index >= 0) {
            fragments.set(index, null);
        }
        beginTransaction().remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Repeated calls for the same page change nothing; only a switch hides the old page and
        // shows the new one.
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Commits at once, even after state is saved, so pages exist before the pager lays
            // them out; the transaction is then dropped so the next update starts a new one.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private FragmentTransaction beginTransaction() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }
}
