/*
 * Connects an AppChooseAdapter.ViewHolder to a row. The constructor looks up the icon ImageView
 * and the name TextView as required views of those types and stores them in the holder; unbind
 * nulls both fields again and can run only once.
 */
package com.lordenor.wxrd.list.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.cloudtask.R;

public class AppChooseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AppChooseAdapter.ViewHolder target;

  @UiThread
  public AppChooseAdapter$ViewHolder_ViewBinding(AppChooseAdapter.ViewHolder target, View source) {
    this.target = target;

    target.appIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'appIcon'", ImageView.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'appName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppChooseAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws, since target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appIcon = null;
    target.appName = null;
  }
}
