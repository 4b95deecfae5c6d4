/*
 * Shows the server address ApiClient currently reports and stores a typed one under preference 48.
 * After storing, it shows ApiClient's address again. The title comes from the "title" argument
 * when one is passed, as DebugListFragment does.
 */
package com.lordenor.wxrd.ui.debug;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.net.ApiClient;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.ui.TitleBarFragment;
import com.lordenor.wxrd.util.ToastUtils;

/**
 * Shows the server URL setting (pref 48) and sets a new one.
 */
public class DebugConfigFragment extends TitleBarFragment {

    @BindView(R.id.tv_old_url) TextView mDefaultUrl;
    @BindView(R.id.et_server_url) EditText mEidtor;

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debug_config, container, false);
        ButterKnife.bind(this, view);
        mDefaultUrl.setText(ApiClient.getServerUrl());
        view.findViewById(R.id.btn_save_url).setOnClickListener(v -> save());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().getString("title") != null) {
            setTitle(getArguments().getString("title"));
        }
    }

    private void save() {
        String url = mEidtor.getText().toString().trim();
        // Refuses empty input and anything not starting with "http", which admits both http and
        // https. A bare host and port, for example, gets the hint toast and nothing is stored.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            ToastUtils.showToast(getString(R.string.debug_server_url_hint));
            return;
        }
        PrefernceUtils.putString(48, url);
        // The label is re-read from ApiClient rather than set to the typed text, so it shows what
        // ApiClient reports after the store.
        mDefaultUrl.setText(ApiClient.getServerUrl());
    }
}
