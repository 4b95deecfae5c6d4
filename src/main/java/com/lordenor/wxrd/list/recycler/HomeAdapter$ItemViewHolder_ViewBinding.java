/*
 * Fills the nine view fields of a HomeAdapter.ItemViewHolder from a task row and clears them on
 * unbind. The constructor keeps the holder as target and assigns each field by id through
 * ButterKnife, which throws an exception naming the field when an id is absent or its view has
 * another type. unbind() drops the target reference first and then nulls every field.
 */
package com.lordenor.wxrd.list.recycler;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.lordenor.wxrd.widget.CircleImageView;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.galmetra.cloudtask.R;

public class HomeAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private HomeAdapter.ItemViewHolder target;

  /**
   * ButterKnife.bind reaches this constructor when HomeAdapter creates an ItemViewHolder, and
   * source must contain all nine ids.
   */
  public HomeAdapter$ItemViewHolder_ViewBinding(HomeAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.mTaskPublishAvatar = Utils.findRequiredViewAsType(source, R.id.task_publish_avatar, "field 'mTaskPublishAvatar'", CircleImageView.class);
    target.mTaskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'mTaskTitle'", TextView.class);
    target.mTaskRewardNum = Utils.findRequiredViewAsType(source, R.id.task_reward_num, "field 'mTaskRewardNum'", TextView.class);
    target.mTaskDesc = Utils.findRequiredViewAsType(source, R.id.task_desc, "field 'mTaskDesc'", RoundTextView.class);
    target.mTaskCenterInfoLayout = Utils.findRequiredViewAsType(source, R.id.task_center_info_layout, "field 'mTaskCenterInfoLayout'", LinearLayout.class);
    target.mTaskPrice = Utils.findRequiredViewAsType(source, R.id.task_price, "field 'mTaskPrice'", TextView.class);
    target.mTaskSurplusAmount = Utils.findRequiredViewAsType(source, R.id.task_surplus_amount, "field 'mTaskSurplusAmount'", TextView.class);
    target.mTaskRightInfoLayout = Utils.findRequiredViewAsType(source, R.id.task_right_info_layout, "field 'mTaskRightInfoLayout'", LinearLayout.class);
    target.mFlAction = Utils.findRequiredViewAsType(source, R.id.fl_action, "field 'mFlAction'", DivideRelativeLayout.class);
  }

  @Override
  public void unbind() {
    HomeAdapter.ItemViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTaskPublishAvatar = null;
    target.mTaskTitle = null;
    target.mTaskRewardNum = null;
    target.mTaskDesc = null;
    target.mTaskCenterInfoLayout = null;
    target.mTaskPrice = null;
    target.mTaskSurplusAmount = null;
    target.mTaskRightInfoLayout = null;
    target.mFlAction = null;
  }
}
