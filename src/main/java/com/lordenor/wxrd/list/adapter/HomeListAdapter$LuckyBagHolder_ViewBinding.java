/*
 * Binds the text and action labels of a HomeListAdapter.LuckyBagHolder row and clears them on
 * unbind. Both ids must exist as TextViews in source, or the constructor throws.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.cloudtask.R;

public class HomeListAdapter$LuckyBagHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.LuckyBagHolder target;

  public HomeListAdapter$LuckyBagHolder_ViewBinding(HomeListAdapter.LuckyBagHolder target,
      View source) {
    this.target = target;

    target.listitem_lucky_text = Utils.findRequiredViewAsType(source, R.id.listitem_lucky_text, "field 'listitem_lucky_text'", TextView.class);
    target.listitem_lucky_action = Utils.findRequiredViewAsType(source, R.id.listitem_lucky_action, "field 'listitem_lucky_action'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local before nulling the field lets unbind mark the binding as spent
    // and still clear the holder's two views.
    HomeListAdapter.LuckyBagHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listitem_lucky_text = null;
    target.listitem_lucky_action = null;
  }
}
