/*
 * Shows the stored "lock_screen_state" switch as on or off, and opens LockSettingFragment in
 * MoreActivity when the lock-screen row is tapped.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callerio.news.utils.SP2Util;

import com.lordenor.wxrd.activity.MoreActivity;
import com.galmetra.cloudtask.R;

/**
 * 设置 (UserInfoActivity's settings row): the settings kept outside the user page, that is the
 * lock-screen reading switch ("lock_screen_state"), shown as on or off and changed in
 * LockSettingFragment.
 */
public class SettingFragment extends TitleBarFragment {
    private View rlLockSetting;
    private TextView tvLockState;

    @Override
    public View createContentView(Context ctx, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        rlLockSetting = view.findViewById(R.id.rl_lock_setting);
        tvLockState = view.findViewById(R.id.tv_lock_state);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.setting_title);
        rlLockSetting.setOnClickListener(v -> MoreActivity.startFragment(getActivity(), LockSettingFragment.class, null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch is read in onResume rather than once at creation, so coming back from
        // LockSettingFragment shows the value stored there.
        tvLockState.setText(SP2Util.getBoolean("lock_screen_state") ? R.string.setting_on : R.string.setting_off);
    }
}
