/*
 * Base for the app's activities. onCreate records the context, notifies the push agent, adds the
 * activity to ActivityManager and styles the status bar. onDestroy marks the activity destroyed,
 * disposes the shared RxJava container and removes it from ActivityManager. It also offers one
 * tracked loading dialog and a login check before opening a fragment in MoreActivity.
 */
package com.lordenor.wxrd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.utils.StatusBarUtil;

import com.umeng.message.PushAgent;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.ui.MyFragment;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.woodys.core.R;

import io.reactivex.disposables.CompositeDisposable;

public class MyActivity extends FragmentActivity {

	protected Context mContext;
	/**
	 * Disposed in onDestroy. Any disposable added after that is disposed as soon as it is added.
	 */
	protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();//RXjava对象管理器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		PushAgent.getInstance(this).onAppStart();
		ActivityManager.getInstance().add(this);
		applyKitKatTranslucency();
	}

	@Override
	public Resources getResources() {
		return super.getResources();
	}

	/**
	 * Runs only above KITKAT, that is API 20 and later. It passes white and 80 to setColor, then
	 * sets light status-bar mode.
	 */
	public void applyKitKatTranslucency() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			StatusBarUtil.setColor(this, App.getColorRes(R.color.white), 80);
			StatusBarUtil.setLightMode(getWindow());
		}
	}

	private Dialog dialog;

	/**
	 * Any previous dialog is dismissed first, so at most one loading dialog is tracked. Failures
	 * are only logged.
	 */
	protected void showLoading() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			dialog = CustomDialog.create(this).showLoadingDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reference is kept after dismiss, and the next showLoading dismisses it again before
	 * replacing it.
	 */
	protected void hideLoading() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public boolean isDestory() {
		return isDestory;
	}

	/**
	 * Set at the start of onDestroy and never reset, so isDestory stays true for the rest of the
	 * object's life.
	 */
	private boolean isDestory;

	@Override
	protected void onDestroy() {
		isDestory = true;
		mCompositeDisposable.dispose();//防止内存泄漏
		ActivityManager.getInstance().remove(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMUtils.onResume(this);
	}



	/**
	 * If login is required and nobody is logged in, the phone login screen opens with argument 1
	 * and the fragment is not opened. Otherwise the fragment opens through
	 * MoreActivity.startFragment.
	 */
	protected <T extends MyFragment> void toFragmentCheckLogin(Class<T> fClass, boolean needLogin, Bundle args) {
		if (needLogin && !App.isLoggedIn()) {
			LoginActivity.startLoginByPhone(this, 1);
		} else {
			MoreActivity.startFragment(this, fClass, args);
		}
	}
}
