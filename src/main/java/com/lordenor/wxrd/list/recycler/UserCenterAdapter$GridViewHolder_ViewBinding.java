/*
 * Fills UserCenterAdapter.GridViewHolder with the title text view and the FullyGridView of a grid
 * row, and releases them on unbind. A missing id or a wrong view type makes the lookup throw.
 */
package com.lordenor.wxrd.list.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordenor.wxrd.widget.FullyGridView;
import com.galmetra.cloudtask.R;

public class UserCenterAdapter$GridViewHolder_ViewBinding implements Unbinder {
  private UserCenterAdapter.GridViewHolder target;

  public UserCenterAdapter$GridViewHolder_ViewBinding(UserCenterAdapter.GridViewHolder target,
      View view) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
    target.fgMain = Utils.findRequiredViewAsType(view, R.id.fgMain, "field 'fgMain'", FullyGridView.class);
  }

  @Override
  public void unbind() {
    UserCenterAdapter.GridViewHolder target = this.target;
    // Throws on a repeat call, because target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.fgMain = null;
  }
}
