/*
 * Base fragment that puts a title bar above whatever content a subclass builds. The final
 * onCreateView asks createContentView for the body, then stacks the inflated title bar and that
 * body in a vertical LinearLayout. The title setters and getTitleBar read the stored bar, so they
 * work only after onCreateView has run; onActivityCreated wires the bar's back button to finish
 * the host activity.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.widget.TitleBar;
import com.galmetra.cloudtask.R;

public abstract class TitleBarFragment extends MyFragment {
  private TitleBar titleBar;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Context ctx = inflater.getContext();
    View contentView = createContentView(ctx, inflater, container, savedInstanceState);

    LinearLayout titleParent = new LinearLayout(ctx);

    titleBar = (TitleBar) View.inflate(inflater.getContext(), R.layout.title_bar, null);
    // A clickable parent consumes taps that hit no child, so they do not pass to views behind this
    // fragment.
    titleParent.setClickable(true);
    titleParent.setOrientation(LinearLayout.VERTICAL);
    // The bar gets a fixed height from the actionBar_Size dimension, and the content fills the
    // rest.
    titleParent.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, (int) App.getDimension(R.dimen.actionBar_Size));
    titleParent.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    return titleParent;
  }

  public abstract View createContentView(Context ctx, LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState);

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    titleBar.setBackListener(view -> onBackClicked(view));
  }

  private void onBackClicked(View v) {
    getActivity().finish();
  }

  public void setTitle(int resId) {
    titleBar.setTitle(resId);
  }

  public void setTitle(String title) {
    titleBar.setTitle(title);
  }

  public void setTitleBarVisible(boolean visible) {
    titleBar.setBarVisible(visible);
  }

  public TitleBar getTitleBar() {
    return titleBar;
  }

}
