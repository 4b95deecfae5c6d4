/*
 * Binds the invite row's image, title, hint and container views to
 * UserCenterAdapter.InviteViewHolder and nulls them on unbind. The adapter's bindInvite writes the
 * image, title and hint. The lookup throws if any id is missing or its view has another type.
 */
package com.lordenor.wxrd.list.recycler;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sunfusheng.glideimageview.GlideImageView;
import com.galmetra.cloudtask.R;

public class UserCenterAdapter$InviteViewHolder_ViewBinding implements Unbinder {
  private UserCenterAdapter.InviteViewHolder target;

  public UserCenterAdapter$InviteViewHolder_ViewBinding(UserCenterAdapter.InviteViewHolder target,
      View view) {
    this.target = target;

    // The image must be a GlideImageView, because bindInvite loads it with GlideImageView.load and
    // an img_default placeholder.
    target.ivRedEnvelopeTask = Utils.findRequiredViewAsType(view, R.id.iv_red_envelope_task, "field 'ivRedEnvelopeTask'", GlideImageView.class);
    target.redEnvelopeTaskTitle = Utils.findRequiredViewAsType(view, R.id.red_envelope_task_title, "field 'redEnvelopeTaskTitle'", TextView.class);
    target.redEnvelopeTaskHint = Utils.findRequiredViewAsType(view, R.id.red_envelope_task_hint, "field 'redEnvelopeTaskHint'", TextView.class);
    target.llRedEnvelopeTask = Utils.findRequiredViewAsType(view, R.id.ll_red_envelope_task, "field 'llRedEnvelopeTask'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UserCenterAdapter.InviteViewHolder target = this.target;
    // A repeated unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRedEnvelopeTask = null;
    target.redEnvelopeTaskTitle = null;
    target.redEnvelopeTaskHint = null;
    target.llRedEnvelopeTask = null;
  }
}
