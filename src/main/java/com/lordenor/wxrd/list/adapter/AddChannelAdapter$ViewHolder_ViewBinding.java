/*
 * Connects an AddChannelAdapter.ViewHolder to the views of one row. The constructor looks up three
 * required views by id in source and stores them in the holder's fields, and unbind sets those
 * fields back to null. unbind works only once, because it clears target first.
 */
package com.lordenor.wxrd.list.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.cloudtask.R;

public class AddChannelAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddChannelAdapter.ViewHolder target;

  @UiThread
  public AddChannelAdapter$ViewHolder_ViewBinding(AddChannelAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A required lookup throws, naming the quoted field, when source lacks the id.
    target.circle = Utils.findRequiredView(source, R.id.view_circle, "field 'circle'");
    target.delete = Utils.findRequiredView(source, R.id.iv_delete_icon, "field 'delete'");
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddChannelAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circle = null;
    target.delete = null;
    target.name = null;
  }
}
