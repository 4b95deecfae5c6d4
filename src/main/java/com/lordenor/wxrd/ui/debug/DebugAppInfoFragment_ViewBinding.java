/*
 * Binds the eleven text views of the debug app-info layout to the fragment's fields by resource
 * id, and nulls all of them again on unbind.
 */
package com.lordenor.wxrd.ui.debug;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.cloudtask.R;

public class DebugAppInfoFragment_ViewBinding implements Unbinder {
  private DebugAppInfoFragment target;

  public DebugAppInfoFragment_ViewBinding(DebugAppInfoFragment target, View source) {
    this.target = target;

    // Every lookup is required, so the layout must contain all eleven ids with TextView types. A
    // missing or mistyped view throws here, before onViewCreated fills any text. The lookup order
    // differs from the field order, which has no effect because each assignment is independent.
    target.channel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'channel'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'version'", TextView.class);
    target.versionCode = Utils.findRequiredViewAsType(source, R.id.tv_version_code, "field 'versionCode'", TextView.class);
    target.osApi = Utils.findRequiredViewAsType(source, R.id.tv_os_api, "field 'osApi'", TextView.class);
    target.deviceModel = Utils.findRequiredViewAsType(source, R.id.tv_device_model, "field 'deviceModel'", TextView.class);
    target.deviceBrand = Utils.findRequiredViewAsType(source, R.id.tv_device_brand, "field 'deviceBrand'", TextView.class);
    target.imei = Utils.findRequiredViewAsType(source, R.id.tv_imei, "field 'imei'", TextView.class);
    target.androidId = Utils.findRequiredViewAsType(source, R.id.tv_android_id, "field 'androidId'", TextView.class);
    target.uuid = Utils.findRequiredViewAsType(source, R.id.tv_uuid, "field 'uuid'", TextView.class);
    target.tv_open_install_info = Utils.findRequiredViewAsType(source,R.id.tv_open_install_info,"field 'tv_open_install_info'",TextView.class);
    target.tv_application_id = Utils.findRequiredViewAsType(source,R.id.tv_application_id,"field 'tv_application_id'",TextView.class);
  }

  @Override
  public void unbind() {
    DebugAppInfoFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field means setting text after unbind fails with a NullPointerException, not
    // by writing to detached views.
    target.channel = null;
    target.version = null;
    target.versionCode = null;
    target.osApi = null;
    target.deviceModel = null;
    target.deviceBrand = null;
    target.imei = null;
    target.androidId = null;
    target.uuid = null;
    target.tv_open_install_info = null;
    target.tv_application_id = null;
  }
}
