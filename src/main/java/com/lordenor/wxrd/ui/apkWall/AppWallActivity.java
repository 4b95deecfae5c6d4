/*
 * Sets up a title bar whose back button finishes the activity, and a two-tab ViewPager. The pages
 * are built from ChannelItem entries: the tasks page (id 0) and the welfare page (id 1), each
 * labelled from a string resource. AppWallStatePagerAdapter turns the channel list into pages, and
 * the TabLayout is filled from that adapter.
 */
package com.lordenor.wxrd.ui.apkWall;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.activity.MyActivity;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.widget.TitleBar;

import java.util.ArrayList;

/**
 * The app wall: the tasks to install (AppWallListFragment, channel id 0) and the installed apps'
 * daily rewards (InstalledListFragment), as two pages of AppWallStatePagerAdapter.
 */
public class AppWallActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_wall);
        TitleBar titleBar = findViewById(R.id.titlebar_container);
        titleBar.setTitle(R.string.app_wall_title);
        titleBar.setBackListener(v -> finish());
        ArrayList<ChannelItem> pages = new ArrayList<>();
        // The order of this list is the tab order, so the tasks page is the one shown first.
        pages.add(new ChannelItem(0, getString(R.string.app_wall_tab_tasks), 0));
        pages.add(new ChannelItem(1, getString(R.string.app_wall_tab_welfare), 1));
        ViewPager pager = findViewById(R.id.vp_pager);
        pager.setAdapter(new AppWallStatePagerAdapter(getSupportFragmentManager(), pages, null));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }
}
