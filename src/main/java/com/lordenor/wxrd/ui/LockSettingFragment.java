/*
 * Shows the lock-screen setting: a switch whose state is saved under the "lock_screen_state"
 * preference, and a row that opens the lock-screen guide page in a web view. createContentView
 * inflates the layout and binds the fields. onActivityCreated restores the switch from the
 * preference and wires up the handlers. onDestroyView releases the bindings.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.callerio.news.utils.SP2Util;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.service.LockUtil;
import com.lordenor.wxrd.widget.SwitchView;
import com.galmetra.cloudtask.R;

import io.reactivex.disposables.Disposable;

public class LockSettingFragment extends TitleBarFragment {
    public static NativeADDataRef adData;
    private Disposable disposable;
    private Unbinder unbinder;
    @BindView(R.id.dl_lock_setting)
    View dl_lock_setting;

    @BindView(R.id.sv_lock_mode)
    SwitchView sv_lock_mode;


    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_setting, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        sv_lock_mode.setChecked(SP2Util.getBoolean("lock_screen_state"), false);
        // The listener is attached after the stored state is applied, so restoring that state can
        // never reach onLockModeChanged. Because the method is static, the listener holds no
        // reference to the fragment.
        sv_lock_mode.setOnCheckedChangeListener(LockSettingFragment::onLockModeChanged);
        dl_lock_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NetUtils resolves the guide address from a relative path, and an empty title is
                // passed.
                MoreActivity.startWebView(LockSettingFragment.this.getActivity(), "", NetUtils.resolveTaskUrl("/html/vue/LockScreenGuide/index.html"));
            }
        });
    }

    // Stores the switch state and turns the lock screen off when it is unchecked.
    private static void onLockModeChanged(SwitchView switchView, boolean checked) {
        SP2Util.putBoolean("lock_screen_state", checked);
        if (!checked) {
            LockUtil.disableLockScreen(App.getAppContext());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; unbinder is set only in createContentView, so this assumes that
        // method ran for the current view.
        unbinder.unbind();
    }
}
