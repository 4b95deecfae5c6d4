/*
 * Assigns a TextView and an EditText from the layout to the fragment's mDefaultUrl and mEidtor
 * fields, and nulls both on unbind.
 */
package com.lordenor.wxrd.ui.debug;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.cloudtask.R;

public class DebugConfigFragment_ViewBinding implements Unbinder {
  private DebugConfigFragment target;

  public DebugConfigFragment_ViewBinding(DebugConfigFragment target, View source) {
    this.target = target;

    // Both lookups are required and throw if the id is missing or the view type does not match.
    target.mDefaultUrl = Utils.findRequiredViewAsType(source, R.id.tv_old_url, "field 'mDefaultUrl'", TextView.class);
    target.mEidtor = Utils.findRequiredViewAsType(source, R.id.et_server_url, "field 'mEidtor'", EditText.class);
  }

  @Override
  public void unbind() {
    DebugConfigFragment target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDefaultUrl = null;
    target.mEidtor = null;
  }
}
