/*
 * Connects a HomeListAdapter.HotSearchHolder to its row: a title, six FlagTextView entries under
 * cv_search_item1 through cv_search_item6, and a RoundFrameLayout. The constructor looks each one
 * up by id within source and stores it on the holder. unbind clears all eight fields and nulls
 * target, so the instance cannot be unbound twice.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundFrameLayout;
import com.lordenor.wxrd.widget.FlagTextView;
import com.galmetra.cloudtask.R;

public class HomeListAdapter$HotSearchHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.HotSearchHolder target;

  public HomeListAdapter$HotSearchHolder_ViewBinding(HomeListAdapter.HotSearchHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_title, "field 'title'", TextView.class);
    // The six entries are separate fields rather than an array, so changing the number of search
    // slots means adding or removing both a lookup here and the matching null assignment in
    // unbind.
    target.searchItem1 = Utils.findRequiredViewAsType(source, R.id.cv_search_item1, "field 'searchItem1'", FlagTextView.class);
    target.searchItem2 = Utils.findRequiredViewAsType(source, R.id.cv_search_item2, "field 'searchItem2'", FlagTextView.class);
    target.searchItem3 = Utils.findRequiredViewAsType(source, R.id.cv_search_item3, "field 'searchItem3'", FlagTextView.class);
    target.searchItem4 = Utils.findRequiredViewAsType(source, R.id.cv_search_item4, "field 'searchItem4'", FlagTextView.class);
    target.searchItem5 = Utils.findRequiredViewAsType(source, R.id.cv_search_item5, "field 'searchItem5'", FlagTextView.class);
    target.searchItem6 = Utils.findRequiredViewAsType(source, R.id.cv_search_item6, "field 'searchItem6'", FlagTextView.class);
    target.flShowHint = Utils.findRequiredViewAsType(source, R.id.fl_show_hint, "field 'flShowHint'", RoundFrameLayout.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.HotSearchHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.searchItem1 = null;
    target.searchItem2 = null;
    target.searchItem3 = null;
    target.searchItem4 = null;
    target.searchItem5 = null;
    target.searchItem6 = null;
    target.flShowHint = null;
  }
}
