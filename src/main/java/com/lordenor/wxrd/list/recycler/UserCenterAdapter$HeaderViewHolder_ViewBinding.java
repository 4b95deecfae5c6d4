/*
 * Binds the eighteen views of the user-center header row to UserCenterAdapter.HeaderViewHolder and
 * clears them on unbind. The views come in four numbered sets of image, label, section layout and
 * prompt badge, plus tvUserTask and the flAction frame, which bindHeader shows or hides as a
 * whole. UserCenterAdapter.bindHeader gathers each numbered set into arrays by index, so the digit
 * in each id must match the slot it stands for. A missing id or a view of another type makes the
 * constructor throw.
 */
package com.lordenor.wxrd.list.recycler;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sunfusheng.glideimageview.GlideImageView;
import com.galmetra.cloudtask.R;

public class UserCenterAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private UserCenterAdapter.HeaderViewHolder target;

  public UserCenterAdapter$HeaderViewHolder_ViewBinding(UserCenterAdapter.HeaderViewHolder target,
      View view) {
    this.target = target;

    target.ivImg1 = Utils.findRequiredViewAsType(view, R.id.ivImg1, "field 'ivImg1'", GlideImageView.class);
    target.ivText1 = Utils.findRequiredViewAsType(view, R.id.ivText1, "field 'ivText1'", TextView.class);
    target.llMain1 = Utils.findRequiredViewAsType(view, R.id.llMain1, "field 'llMain1'", LinearLayout.class);
    target.ivImg2 = Utils.findRequiredViewAsType(view, R.id.ivImg2, "field 'ivImg2'", GlideImageView.class);
    target.ivText2 = Utils.findRequiredViewAsType(view, R.id.ivText2, "field 'ivText2'", TextView.class);
    target.llMain2 = Utils.findRequiredViewAsType(view, R.id.llMain2, "field 'llMain2'", LinearLayout.class);
    target.ivImg3 = Utils.findRequiredViewAsType(view, R.id.ivImg3, "field 'ivImg3'", GlideImageView.class);
    target.ivText3 = Utils.findRequiredViewAsType(view, R.id.ivText3, "field 'ivText3'", TextView.class);
    target.llMain3 = Utils.findRequiredViewAsType(view, R.id.llMain3, "field 'llMain3'", LinearLayout.class);
    target.ivImg4 = Utils.findRequiredViewAsType(view, R.id.ivImg4, "field 'ivImg4'", GlideImageView.class);
    target.ivText4 = Utils.findRequiredViewAsType(view, R.id.ivText4, "field 'ivText4'", TextView.class);
    target.llMain4 = Utils.findRequiredViewAsType(view, R.id.llMain4, "field 'llMain4'", LinearLayout.class);
    // tvUserTask is a LinearLayout in this layout despite its tv prefix, and the lookup checks for
    // that type.
    target.tvUserTask = Utils.findRequiredViewAsType(view, R.id.tv_user_task, "field 'tvUserTask'", LinearLayout.class);
    // The four prompt views are the count badges that bindHeader moves by casting their layout
    // params to FrameLayout.LayoutParams. Their parent must therefore be a FrameLayout.
    target.tvUserPrompt1 = Utils.findRequiredViewAsType(view, R.id.tv_user_prompt1, "field 'tvUserPrompt1'", TextView.class);
    target.tvUserPrompt2 = Utils.findRequiredViewAsType(view, R.id.tv_user_prompt2, "field 'tvUserPrompt2'", TextView.class);
    target.tvUserPrompt3 = Utils.findRequiredViewAsType(view, R.id.tv_user_prompt3, "field 'tvUserPrompt3'", TextView.class);
    target.tvUserPrompt4 = Utils.findRequiredViewAsType(view, R.id.tv_user_prompt4, "field 'tvUserPrompt4'", TextView.class);
    target.flAction = Utils.findRequiredViewAsType(view, R.id.fl_action, "field 'flAction'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    UserCenterAdapter.HeaderViewHolder target = this.target;
    // A second call throws, since target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field is nulled so the holder no longer refers to the row's views once unbound.
    target.ivImg1 = null;
    target.ivText1 = null;
    target.llMain1 = null;
    target.ivImg2 = null;
    target.ivText2 = null;
    target.llMain2 = null;
    target.ivImg3 = null;
    target.ivText3 = null;
    target.llMain3 = null;
    target.ivImg4 = null;
    target.ivText4 = null;
    target.llMain4 = null;
    target.tvUserTask = null;
    target.tvUserPrompt1 = null;
    target.tvUserPrompt2 = null;
    target.tvUserPrompt3 = null;
    target.tvUserPrompt4 = null;
    target.flAction = null;
  }
}
