/*
 * Fills an AdDialog568's view fields by looking up each resource id under a root view, casting
 * each view to the field's declared type. It also wires the close image to the dialog's close
 * method. The constructor must run once the dialog's layout is in place. unbind undoes this: it
 * nulls every field and detaches the click listener, and it may be called only once.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sunfusheng.glideimageview.GlideImageView;
import com.galmetra.cloudtask.R;

public class AdDialog568_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields were bound; unbind sets it to null, which also marks the binding as
   * already cleared.
   */
  private AdDialog568 dialog;

  /**
   * Kept only so unbind can remove the click listener it was given.
   */
  private View closeView;

  public AdDialog568_ViewBinding(AdDialog568 dialog) {
    // Searches the dialog window's decor view, so every id below is looked up across the whole
    // window hierarchy.
    this(dialog, dialog.getWindow().getDecorView());
  }

  public AdDialog568_ViewBinding(final AdDialog568 dialog, View source) {
    this.dialog = dialog;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    dialog.rewardScore = Utils.findRequiredViewAsType(source, R.id.reward_score, "field 'rewardScore'", TextView.class);
    dialog.rewardTitleText = Utils.findRequiredViewAsType(source, R.id.reward_title, "field 'rewardTitleText'", TextView.class);
    dialog.adTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'adTitle'", TextView.class);
    dialog.count_down_time = Utils.findRequiredViewAsType(source, R.id.count_down_time, "field 'count_down_time'", TextView.class);
    dialog.adImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'adImage'", GlideImageView.class);
    dialog.adLogo = Utils.findRequiredViewAsType(source, R.id.ad_logo, "field 'adLogo'", TextView.class);
    dialog.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", ViewGroup.class);
    dialog.action_button_text = Utils.findRequiredViewAsType(source, R.id.action_button_text, "field 'action_button_text'", TextView.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    dialog.video_play_view = Utils.findRequiredView(source, R.id.video_play_view, "field 'video_play_view'");
    // A single lookup serves both the ivClose field and the close handler, hence the combined
    // description in the error text.
    View view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'close'");
    dialog.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    // DebouncingOnClickListener ignores a second tap that arrives before the first has been
    // handled, so a double tap does not call close twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        dialog.close();
      }
    });
    dialog.reward_title_bg = Utils.findRequiredViewAsType(source, R.id.reward_title_bg, "field 'reward_title_bg'", ImageView.class);
    dialog.reward_title_image = Utils.findRequiredViewAsType(source, R.id.reward_title_image, "field 'reward_title_image'", ImageView.class);
    dialog.layoutPlaceholder = Utils.findRequiredViewAsType(source, R.id.layout_placeholder, "field 'layoutPlaceholder'", ViewGroup.class);
    dialog.ad_container = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'ad_container'", ViewGroup.class);
    dialog.ad_action = Utils.findRequiredView(source, R.id.ad_action, "field 'ad_action'");
    dialog.moveAroundFrameLayout = Utils.findRequiredViewAsType(source, R.id.moveAroundFrameLayout, "field 'moveAroundFrameLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AdDialog568 dialog = this.dialog;
    // A second unbind call fails here instead of clearing fields again.
    if (dialog == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so the binding is marked unbound even if a later step throws.
    this.dialog = null;

    dialog.rewardScore = null;
    dialog.rewardTitleText = null;
    dialog.adTitle = null;
    dialog.count_down_time = null;
    dialog.adImage = null;
    dialog.adLogo = null;
    dialog.actionButton = null;
    dialog.action_button_text = null;
    dialog.video_play_view = null;
    dialog.ivClose = null;
    dialog.reward_title_bg = null;
    dialog.reward_title_image = null;
    dialog.layoutPlaceholder = null;
    dialog.ad_container = null;
    dialog.ad_action = null;
    dialog.moveAroundFrameLayout = null;

    // Removing the listener drops the anonymous class's reference to the dialog, so the close view
    // no longer keeps it reachable.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
