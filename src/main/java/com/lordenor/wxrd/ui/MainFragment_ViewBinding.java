/*
 * Copies the views that MainFragment's @BindView fields need out of the inflated layout, and
 * clears those fields again on unbind.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.widget.TabHost;
import com.woodys.core.widget.CenterTextView;
import com.galmetra.cloudtask.R;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        // A view that is missing or of the wrong type fails here, and the quoted field name
        // appears in the error.
        target.mTabHost = Utils.findRequiredViewAsType(source, R.id.th_home_tab, "field 'mTabHost'", TabHost.class);
        target.mHomeSpec = Utils.findRequiredViewAsType(source, R.id.tv_home_tab, "field 'mHomeSpec'", CenterTextView.class);
        target.mInviteSpec = Utils.findRequiredViewAsType(source, R.id.tv_find_tab, "field 'mInviteSpec'", CenterTextView.class);
        target.center_button = Utils.findRequiredViewAsType(source, R.id.center_button, "field 'center_button'", GlideImageView.class);
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        // A second unbind throws; clearing the fields lets the fragment drop its views once they
        // are destroyed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabHost = null;
        target.mHomeSpec = null;
        target.mInviteSpec = null;
        target.center_button = null;
    }
}
