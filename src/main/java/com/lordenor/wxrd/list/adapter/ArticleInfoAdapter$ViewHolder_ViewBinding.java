/*
 * Binds ArticleInfoAdapter.ViewHolder to a row: its only view, tv_article_info, is looked up as a
 * required TextView, and unbind clears it again. The pair works once; a second unbind throws.
 */
package com.lordenor.wxrd.list.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.cloudtask.R;

public class ArticleInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ArticleInfoAdapter.ViewHolder target;

  @UiThread
  public ArticleInfoAdapter$ViewHolder_ViewBinding(ArticleInfoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_article_info, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleInfoAdapter.ViewHolder target = this.target;
    // Throws on a repeated unbind, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
