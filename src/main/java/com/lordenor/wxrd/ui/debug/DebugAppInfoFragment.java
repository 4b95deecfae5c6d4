/*
 * Shows a debug screen that fills text views with build values, the channel, OS and device
 * details, device identifiers and two stored preference values. Each value is formatted through
 * App.getFormattedString with its own string resource. The title is read from the "title" argument
 * in onCreate and applied in onViewCreated, after the views are bound in createContentView.
 * getDeviceIds reads two identifiers through the Umeng DeviceConfig, and onViewCreated discards
 * its result.
 */
package com.lordenor.wxrd.ui.debug;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.ui.TitleBarFragment;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.galmetra.cloudtask.BuildConfig;
import com.galmetra.cloudtask.R;

public class DebugAppInfoFragment extends TitleBarFragment {

    @BindView(R.id.tv_version)
    TextView               version;
    @BindView(R.id.tv_channel)
    TextView               channel;
    @BindView(R.id.tv_version_code)
    TextView               versionCode;
    @BindView(R.id.tv_os_api)
    TextView               osApi;
    @BindView(R.id.tv_device_model)
    TextView               deviceModel;
    @BindView(R.id.tv_device_brand)
    TextView               deviceBrand;
    @BindView(R.id.tv_imei)
    TextView               imei;
    @BindView(R.id.tv_android_id)
    TextView               androidId;
    @BindView(R.id.tv_uuid)
    TextView               uuid;
    @BindView(R.id.tv_open_install_info)
    TextView               tv_open_install_info;
    @BindView(R.id.tv_application_id)
    TextView               tv_application_id;
    /**
     * Stays null when there are no arguments or no "title" key, and setTitle then receives null.
     */
    String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
        }
    }

    @Override
    public View createContentView(Context context, LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debug_app_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(title);
        tv_application_id.setText("包名："+ BuildConfig.APPLICATION_ID);
        channel.setText(App.getFormattedString(R.string.channel_value, App.getChannel()));
        version.setText(App.getFormattedString(R.string.app_version_value,
                                               PackageUtils.getAppVersionName()));
        versionCode.setText(App.getFormattedString(R.string.app_code_value,
                                                   PackageUtils.getAppVersionCode()));
        tv_open_install_info.setText(App.getFormattedString(R.string.open_install_value,PrefernceUtils.getString(135)));
        osApi.setText(App.getFormattedString(R.string.os_api_value, Build.VERSION.SDK_INT));
        deviceModel.setText(App.getFormattedString(R.string.device_model_value, Build.MODEL));
        deviceBrand.setText(App.getFormattedString(R.string.device_brand_value, Build.BRAND));
        imei.setText(App.getFormattedString(R.string.imei_value, DeviceUtils.getImei()));
        androidId.setText(App.getFormattedString(R.string.android_id_value, DeviceUtils.getAndroidId()));
        uuid.setText(App.getFormattedString(R.string.uuid_value, PrefernceUtils.getString(59)));
        // The returned array is ignored, so this call only performs the two DeviceConfig reads.
        getDeviceIds(getContext());
    }

    /**
     * Always returns an array of length two. A null context gives two nulls. If getMac throws,
     * ids[0] keeps the general device id and ids[1] stays null.
     */
    public static String[] getDeviceIds(Context context) {
        String[] ids = new String[2];
        if (context == null) {
            return ids;
        }
        try {
            ids[0] = DeviceConfig.getDeviceIdForGeneral(context);
            ids[1] = DeviceConfig.getMac(context);
        } catch (Exception e) {
            // ids already read stay, the rest is left null
        }
        return ids;
    }

}
