/*
 * Fills the five view fields of a CustomDialog.ViewHolderSend from a root view and clears them
 * again on unbind. Each lookup is required and typed, so a missing or mismatched view fails at
 * bind time rather than later.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordenor.wxrd.widget.RoundButton;
import com.galmetra.cloudtask.R;

public class CustomDialog$ViewHolderSend_ViewBinding implements Unbinder {
  private CustomDialog.ViewHolderSend target;

  public CustomDialog$ViewHolderSend_ViewBinding(CustomDialog.ViewHolderSend target, View source) {
    this.target = target;

    target.toSendMobile = Utils.findRequiredViewAsType(source, R.id.to_send_mobile, "field 'toSendMobile'", TextView.class);
    // tvPrompt is looked up with an id from com.chad.library.R instead of the app's R, and the
    // layout must still contain it.
    target.tvPrompt = Utils.findRequiredViewAsType(source, com.chad.library.R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    target.nodeAuthCodeEdit = Utils.findRequiredViewAsType(source, R.id.node_auth_code_edit, "field 'nodeAuthCodeEdit'", EditText.class);
    target.nodeAuthCodeTextView = Utils.findRequiredViewAsType(source, R.id.node_auth_code_textView, "field 'nodeAuthCodeTextView'", RoundButton.class);
    target.nextText = Utils.findRequiredViewAsType(source, R.id.next_text, "field 'nextText'", RoundButton.class);
  }

  @Override
  public void unbind() {
    CustomDialog.ViewHolderSend target = this.target;
    // A repeated unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toSendMobile = null;
    target.tvPrompt = null;
    target.nodeAuthCodeEdit = null;
    target.nodeAuthCodeTextView = null;
    target.nextText = null;
  }
}
