/*
 * Connects LoginByPhoneActivity's fields and click handlers to the views in its layout. The
 * constructor finds each view by id and casts it to the field's type. It sets debounced click
 * listeners that forward four views to onViewClicked and the code button to sendCode. Those five
 * views are kept so that unbind can remove their listeners after clearing every field. unbind may
 * run only once.
 */
package com.lordenor.wxrd.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.galmetra.cloudtask.R;

/**
 * ivClose is looked up here, but its click handler is set in the activity's initView rather than
 * in this class.
 */
public class LoginByPhoneActivity_ViewBinding implements Unbinder {
    private LoginByPhoneActivity target;

    /**
     * References to the clickable views, kept only so unbind can detach their listeners.
     */
    private View viewContactService;
    private View viewLogin;
    private View viewRegister;
    private View viewForgotPwd;
    private View viewLoginCode;

    /**
     * Binds against the window's decor view, so every id is searched in the whole content of the
     * activity.
     */
    public LoginByPhoneActivity_ViewBinding(LoginByPhoneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup is a required view: a missing id or a wrong type fails during binding rather
     * than later when the field is used.
     */
    public LoginByPhoneActivity_ViewBinding(final LoginByPhoneActivity target, View source) {
        this.target = target;

        View view;
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_contact_service, "field 'tvContactService' and method 'onViewClicked'");
        target.tvContactService = Utils.castView(view, R.id.tv_contact_service, "field 'tvContactService'", TextView.class);
        viewContactService = view;
        // DebouncingOnClickListener drops rapid repeat taps before forwarding the view to the
        // activity's switch on view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.titlebarContainer = Utils.findRequiredViewAsType(source, R.id.titlebar_container, "field 'titlebarContainer'", RelativeLayout.class);
        target.etLoginPhone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'etLoginPhone'", EditText.class);
        target.ivDeletePhone = Utils.findRequiredViewAsType(source, R.id.iv_delete_phone, "field 'ivDeletePhone'", ImageView.class);
        target.llContainer1 = Utils.findRequiredViewAsType(source, R.id.ll_container1, "field 'llContainer1'", DivideLinearLayout.class);
        target.ll_container3 = Utils.findRequiredViewAsType(source, R.id.ll_container3, "field 'll_container3'", DivideLinearLayout.class);
        target.et_login_phone_code = Utils.findRequiredViewAsType(source, R.id.et_login_phone_code, "field 'et_login_phone_code'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
        target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", RoundTextView.class);
        viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view =  Utils.findRequiredView(source, R.id.tv_forgot_pwd, "field 'tvForgotPwd' and method 'onViewClicked'");
        target.tvForgotPwd = Utils.castView(view, R.id.tv_forgot_pwd, "field 'tvForgotPwd'", TextView.class);
        viewForgotPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llInputContainer = Utils.findRequiredViewAsType(source, R.id.ll_input_container, "field 'llInputContainer'", LinearLayout.class);
        target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
        view =  Utils.findRequiredView(source, R.id.register_layout, "field 'registerLayout' and method 'onViewClicked'");
        target.registerLayout = Utils.castView(view, R.id.register_layout, "field 'registerLayout'", TextView.class);
        viewRegister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // This view's listener calls sendCode rather than onViewClicked, matching the separate
        // @OnClick on that method.
        view =  Utils.findRequiredView(source, R.id.tv_login_code, "field 'tvLoginCode' and method 'sendCode'");
        target.tvLoginCode = Utils.castView(view, R.id.tv_login_code, "field 'tvLoginCode'", TextView.class);
        viewLoginCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendCode();
            }
        });
        target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginByPhoneActivity target = this.target;
        // A second unbind throws, because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClose = null;
        target.tvContactService = null;
        target.titlebarContainer = null;
        target.etLoginPhone = null;
        target.ivDeletePhone = null;
        target.llContainer1 = null;
        target.ll_container3 = null;
        target.et_login_phone_code = null;
        target.tvLogin = null;
        target.tvForgotPwd = null;
        target.llInputContainer = null;
        target.rlContainer = null;
        target.registerLayout = null;
        target.tvLoginCode = null;
        target.tvAgreement = null;

        // The five listeners set in the constructor are removed so the views no longer hold
        // references back to the activity.
        viewContactService.setOnClickListener(null);
        viewContactService = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;
        viewForgotPwd.setOnClickListener(null);
        viewForgotPwd = null;
        viewRegister.setOnClickListener(null);
        viewRegister = null;
        viewLoginCode.setOnClickListener(null);
        viewLoginCode = null;
    }
}
