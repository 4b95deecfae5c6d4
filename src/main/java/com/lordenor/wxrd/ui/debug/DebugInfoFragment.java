/*
 * Binds four SwitchViews through ButterKnife and ties each to one SP2Util boolean key. Each switch
 * starts at its stored value, and every toggle is written straight back under the same key. The
 * title comes from the "title" argument when one is given.
 */
package com.lordenor.wxrd.ui.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.utils.SP2Util;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.ui.TitleBarFragment;
import com.lordenor.wxrd.widget.SwitchView;

/**
 * Debug switches (debug mode, web cache, error info, ad loading rule), each stored under its
 * SP2Util key.
 */
public class DebugInfoFragment extends TitleBarFragment {

    @BindView(R.id.sv_debug_mode) SwitchView mDebugMode;
    @BindView(R.id.sv_cache_mode) SwitchView mCacheMode;
    @BindView(R.id.sv_error_info) SwitchView mErrorInfo;
    @BindView(R.id.sv_load_ad_role) SwitchView loadAdRole;

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debug_info, container, false);
        ButterKnife.bind(this, view);
        bind(mDebugMode, "debug_mode");
        bind(mCacheMode, "debug_cache_mode");
        bind(mErrorInfo, "debug_error_info");
        bind(loadAdRole, "debug_load_ad_role");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().getString("title") != null) {
            setTitle(getArguments().getString("title"));
        }
    }

    /**
     * The stored state is set before the listener is attached, so initialising the switch writes
     * nothing back.
     */
    private static void bind(SwitchView view, String key) {
        view.setChecked(SP2Util.getBoolean(key));
        view.setOnCheckedChangeListener((v, checked) -> SP2Util.putBoolean(key, checked));
    }
}
