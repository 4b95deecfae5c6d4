/*
 * Lists the debug screens by name and opens the tapped one in MoreActivity, passing its name as
 * the "title" argument those screens read.
 */
package com.lordenor.wxrd.ui.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.ui.TitleBarFragment;

/**
 * The debug screens for test users: a list that opens each one in MoreActivity.
 */
public class DebugListFragment extends TitleBarFragment {

    /**
     * SCREENS and NAMES are parallel arrays: list position i opens SCREENS[i] titled NAMES[i], so
     * an entry must be added to both at the same index.
     */
    @SuppressWarnings("unchecked")
    static final Class<? extends Fragment>[] SCREENS = new Class[]{
            DebugEntranceFragment.class, DebugAppInfoFragment.class, DebugInfoFragment.class, DebugConfigFragment.class};
    static final String[] NAMES = {"页面入口", "应用信息", "调试开关", "服务器地址"};

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_debug_list, container, false);
        // The list shows NAMES, so a tapped position indexes both arrays.
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, NAMES));
        list.setOnItemClickListener((parent, view, position, id) -> open(position));
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("调试");
    }

    private void open(int position) {
        Bundle args = new Bundle();
        args.putString("title", NAMES[position]);
        MoreActivity.startFragment(getActivity(), SCREENS[position], args);
    }
}
