/*
 * Binds ArticleFragment's views: the constructor finds each one in the source view by id and
 * stores it in the fragment's field, and unbind clears those fields again so the fragment no
 * longer holds the views.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.lordenor.wxrd.widget.CustomViewPager;
import com.galmetra.cloudtask.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ArticleFragment_ViewBinding implements Unbinder {
  private ArticleFragment target;

  public ArticleFragment_ViewBinding(ArticleFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, naming
    // the field in the message.
    target.mTabMagicIndicator = Utils.findRequiredViewAsType(source, R.id.rl_tab_layout, "field 'mTabMagicIndicator'", MagicIndicator.class);
    target.fake_status_bar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'fake_status_bar'");
    target.tabLayoutParentView = Utils.findRequiredView(source, R.id.tab_layout_parent_view, "field 'tabLayoutParentView'");
    target.croutonView = Utils.findRequiredViewAsType(source, R.id.view_crouton, "field 'croutonView'", FrameLayout.class);
    target.iv_add_category = Utils.findRequiredViewAsType(source, R.id.iv_add_category, "field 'iv_add_category'", ImageView.class);
    target.rlHomeSearch = Utils.findRequiredViewAsType(source, R.id.rl_home_search, "field 'rlHomeSearch'", RelativeLayout.class);
    target.textView_hot_search = Utils.findRequiredViewAsType(source, R.id.textView_hot_search, "field 'textView_hot_search'", RoundTextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  public void unbind() {
    ArticleFragment target = this.target;
    // Only one unbind is allowed; the target is dropped first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the old views be collected after the fragment's view is
    // destroyed.
    target.mTabMagicIndicator = null;
    target.fake_status_bar = null;
    target.tabLayoutParentView = null;
    target.croutonView = null;
    target.iv_add_category = null;
    target.rlHomeSearch = null;
    target.textView_hot_search = null;
    target.mViewPager = null;
  }
}
