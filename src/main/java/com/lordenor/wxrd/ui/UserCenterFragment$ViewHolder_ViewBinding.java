/*
 * Looks up the profile header's views inside a given root view, stores them in the fields of a
 * UserCenterFragment.ViewHolder, and can clear them again later. The constructor does every lookup
 * at once through ButterKnife's Utils. unbind nulls the same fields and the stored holder, so each
 * instance is meant to be bound once and unbound once.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.robinhood.ticker.TickerView;
import com.lordenor.wxrd.widget.CircleImageView;
import com.galmetra.cloudtask.R;

public class UserCenterFragment$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder that was filled. unbind sets it to null, and that null then marks the bindings as
   * already cleared.
   */
  private UserCenterFragment.ViewHolder viewHolder;

  /**
   * Each findRequiredView call throws an IllegalStateException, built from its description string,
   * when the id is absent from source. A header layout missing any of these ids therefore fails
   * here rather than later with a null field. The AsType variant also checks the view's class.
   */
  public UserCenterFragment$ViewHolder_ViewBinding(UserCenterFragment.ViewHolder target, View source) {
    this.viewHolder = target;

    target.flUid = Utils.findRequiredViewAsType(source, R.id.fl_uid, "field 'flUid'", FrameLayout.class);
    target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", RoundTextView.class);
    target.ivUserCover = Utils.findRequiredViewAsType(source, R.id.iv_user_cover, "field 'ivUserCover'", CircleImageView.class);
    target.userNickName = Utils.findRequiredViewAsType(source, R.id.user_nick_name, "field 'userNickName'", TextView.class);
    target.userTodayCoin = Utils.findRequiredViewAsType(source, R.id.user_today_coin, "field 'userTodayCoin'", TickerView.class);
    target.user_today_coin_title = Utils.findRequiredViewAsType(source, R.id.user_today_coin_title, "field 'user_today_coin_title'", TextView.class);
    target.userMoneyDetail = Utils.findRequiredViewAsType(source, R.id.user_money_detail, "field 'userMoneyDetail'", LinearLayout.class);
    target.userCoin = Utils.findRequiredViewAsType(source, R.id.user_coin, "field 'userCoin'", TextView.class);
    target.user_coin_title = Utils.findRequiredViewAsType(source, R.id.user_coin_title, "field 'user_coin_title'", TextView.class);
    target.incomeDetailLayout = Utils.findRequiredViewAsType(source, R.id.income_detail_layout, "field 'incomeDetailLayout'", LinearLayout.class);
    // These fields are typed as plain View, so the untyped lookup is used and no cast is needed.
    target.user_money_layout = Utils.findRequiredView(source, R.id.user_money_layout, "field 'user_money_layout'");
    target.user_setting = Utils.findRequiredView(source, R.id.user_setting, "field 'user_setting'");
    target.user_message = Utils.findRequiredView(source, R.id.user_message, "field 'user_message'");
    target.recharge_member_text = Utils.findRequiredViewAsType(source, R.id.recharge_member_text, "field 'recharge_member_text'", TextView.class);
    target.recharge_member_layout = Utils.findRequiredView(source, R.id.recharge_member_layout, "field 'recharge_member_layout'");
    target.recharge_member_bg = Utils.findRequiredView(source, R.id.recharge_member_bg, "field 'recharge_member_bg'");
    target.recharge_member_button = Utils.findRequiredViewAsType(source, R.id.recharge_member_button, "field 'recharge_member_button'", TextView.class);
    target.membership_expiration_date_text = Utils.findRequiredViewAsType(source, R.id.membership_expiration_date_text, "field 'membership_expiration_date_text'", TextView.class);
    target.membership_type = Utils.findRequiredViewAsType(source, R.id.membership_type, "field 'membership_type'", TextView.class);
    target.unread_msg = Utils.findRequiredViewAsType(source, R.id.unread_msg, "field 'unread_msg'", TextView.class);
  }

  @Override
  public void unbind() {
    UserCenterFragment.ViewHolder target = viewHolder;
    // A second unbind on the same instance reaches this throw, because the first call already
    // cleared viewHolder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    viewHolder = null;

    // Nulling each field drops the holder's references to the header views, so the holder no
    // longer keeps that view tree reachable.
    target.flUid = null;
    target.userId = null;
    target.ivUserCover = null;
    target.userNickName = null;
    target.userTodayCoin = null;
    target.user_today_coin_title = null;
    target.userMoneyDetail = null;
    target.userCoin = null;
    target.user_coin_title = null;
    target.incomeDetailLayout = null;
    target.user_money_layout = null;
    target.user_setting = null;
    target.user_message = null;
    target.recharge_member_text = null;
    target.recharge_member_layout = null;
    target.recharge_member_bg = null;
    target.recharge_member_button = null;
    target.membership_expiration_date_text = null;
    target.membership_type = null;
    target.unread_msg = null;
  }
}
