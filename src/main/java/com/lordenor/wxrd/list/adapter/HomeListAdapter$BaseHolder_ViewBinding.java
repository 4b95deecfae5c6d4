/*
 * Binds the twelve views shared by article rows into a HomeListAdapter.BaseHolder and clears them
 * on unbind. The constructor looks each id up inside source and assigns it straight to the holder.
 * The big image and home video bindings extend this class, so every lookup here runs before
 * theirs, and every field cleared here is cleared after theirs. Each lookup is required, so a
 * missing id or a wrong view class aborts the whole binding with an exception naming the field.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.cloudtask.R;

public class HomeListAdapter$BaseHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check in unbind uses this to reject a second call.
   */
  private HomeListAdapter.BaseHolder target;

  public HomeListAdapter$BaseHolder_ViewBinding(HomeListAdapter.BaseHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'title'", TextView.class);
    target.sort = Utils.findRequiredViewAsType(source, R.id.tv_item_sort, "field 'sort'", TextView.class);
    target.artilceIcon = Utils.findRequiredViewAsType(source, R.id.iv_article_flag, "field 'artilceIcon'", ImageView.class);
    target.articleFlag = Utils.findRequiredViewAsType(source, R.id.tv_article_flag, "field 'articleFlag'", TextView.class);
    target.spread = Utils.findRequiredViewAsType(source, R.id.tv_spread_label, "field 'spread'", TextView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'accountName'", TextView.class);
    target.catName = Utils.findRequiredViewAsType(source, R.id.tv_catname, "field 'catName'", TextView.class);
    target.readCount = Utils.findRequiredViewAsType(source, R.id.tv_read_count, "field 'readCount'", TextView.class);
    target.inviteTime = Utils.findRequiredViewAsType(source, R.id.tv_invite_time, "field 'inviteTime'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.iv_delete_item, "field 'delete'", ImageView.class);
    // Only findRequiredView is used here, so article_des_layout may be any View subclass.
    target.article_des_layout = Utils.findRequiredView(source, R.id.article_des_layout, "field 'article_des_layout'");
    target.reward_read_hint_text = Utils.findRequiredViewAsType(source, R.id.reward_read_hint_text, "field 'reward_read_hint_text'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.BaseHolder target = this.target;
    // Throwing rather than returning makes a double unbind show up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.sort = null;
    target.artilceIcon = null;
    target.articleFlag = null;
    target.spread = null;
    target.accountName = null;
    target.catName = null;
    target.readCount = null;
    target.inviteTime = null;
    target.delete = null;
    target.article_des_layout = null;
    target.reward_read_hint_text = null;
  }
}
