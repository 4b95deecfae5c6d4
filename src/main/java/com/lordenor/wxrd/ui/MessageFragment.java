/*
 * Hosts message pages in tabs, each page given as a fragment class. newInstance turns the classes
 * into names so they fit in the arguments bundle. onViewCreated rebuilds the pages from those
 * names, labels the tabs from titles and opens the requested position. The title bar's menu goes
 * to the page currently shown, with the content container passed along.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.listener.OnTitleMenuSelectListener;
import com.lordenor.wxrd.widget.TitleBar;

/**
 * The message lists in tabs, opened on the tab a notice names. The title menu ("clear") acts on
 * the page shown, when that page is an OnTitleMenuSelectListener.
 */
public class MessageFragment extends MyFragment {

    /**
     * titles and pages are matched by index; pages must not be null, since its length is read.
     */
    public static MessageFragment newInstance(int titleRes, String[] titles, Class<?>[] pages, int position) {
        String[] names = new String[pages.length];
        for (int i = 0; i < pages.length; i++) {
            names[i] = pages[i].getName();
        }
        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        args.putStringArray("titles", titles);
        args.putStringArray("pages", names);
        args.putInt("position", position);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ViewPager viewPager;
    private FragmentPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the fragment falls back to an empty bundle, which gives no pages, the
        // my_message title and position 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final String[] titles = args.getStringArray("titles");
        final String[] pages = args.getStringArray("pages");
        TitleBar titleBar = view.findViewById(R.id.titlebar_container);
        titleBar.setTitle(args.getInt("title", R.string.my_message));
        titleBar.setBackListener(v -> getActivity().finish());
        viewPager = view.findViewById(R.id.vp_pager);
        adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page is created by class name with no arguments, so Fragment.instantiate
                // needs a public no-argument constructor on it.
                return Fragment.instantiate(getContext(), pages[position]);
            }

            @Override
            public int getCount() {
                // A null pages array leaves the pager empty.
                return pages == null ? 0 : pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // A tab without a matching title gets null; for example, three pages with two
                // titles leave the third tab unlabelled.
                return titles != null && position < titles.length ? titles[position] : null;
            }
        };
        viewPager.setAdapter(adapter);
        ((TabLayout) view.findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        int position = args.getInt("position", 0);
        // Positions out of range are ignored and the first tab stays; position 0 needs no call.
        if (position > 0 && position < adapter.getCount()) {
            viewPager.setCurrentItem(position);
        }
        final ViewGroup content = view.findViewById(R.id.fl_content);
        view.findViewById(R.id.tv_menu).setOnClickListener(v -> onMenu(content));
    }

    private void onMenu(ViewGroup content) {
        // instantiateItem returns the fragment the pager already holds for the current position
        // rather than building a new one.
        Object page = adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        // Pages that don't implement the listener ignore the menu.
        if (page instanceof OnTitleMenuSelectListener) {
            ((OnTitleMenuSelectListener) page).onTitleMenuSelected(content);
        }
    }
}
