/*
 * Same reflective fragment host as MoreActivity, chosen by MoreActivity's starters for
 * WebAdFragment when "web_ad_use_alone_process" is on. It reads no theme extras. It sets RESULT_OK
 * on every finish, so a MoreActivity that started it with request code 1 closes itself on return.
 */
package com.lordenor.wxrd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.galmetra.cloudtask.R;

public class MoreAdActivity extends SwipeBackActivity implements OperatListener {

	public static final String EXTRA_CLASS = "class";
	public static final String EXTRA_FINISH_PID = "finish_pid";
	/**
	 * Refreshed from EXTRA_FINISH_PID, which defaults to true, on each operate call. Nothing else
	 * in this class reads it.
	 */
	boolean finishPid = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// When the activity is recreated, the restored fragment is kept and not added a second
		// time.
		if (savedInstanceState == null) {
			loadFragment();
		}
		applyKitKatTranslucency();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent precedes loadFragment so that the new intent's fragment class and extras are
		// used.
		setIntent(intent);
		setContentView(R.layout.activity_main);
		loadFragment();
		applyKitKatTranslucency();
	}

	@Override
	public void operate(int id, Bundle args) {
		Intent intent = getIntent();
		if (intent != null) {
			String className = intent.getStringExtra(EXTRA_CLASS);
			finishPid = intent.getBooleanExtra(EXTRA_FINISH_PID, true);
			if (!TextUtils.isEmpty(className)) {
				try {
					Class<?> fClass = Class.forName(className);
					// The lookup uses the simple class name as the tag. Operations for a fragment
					// that is missing or not an OperatListener are dropped.
					Fragment fragment = getSupportFragmentManager().findFragmentByTag(fClass.getSimpleName());
					if (fragment != null && fragment.isAdded() && fragment instanceof OperatListener) {
						((OperatListener) fragment).operate(id, args);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		if (intent == null)
			return;
		String className = intent.getStringExtra(EXTRA_CLASS);
		if (TextUtils.isEmpty(className))
			return;
		try {
			Class<?> fClass = Class.forName(className);
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(fClass.getSimpleName());
			// Id 5 lets the fragment handle back. Otherwise the default back runs, which calls
			// finish and so also reports RESULT_OK.
			if (fragment != null && fragment.isAdded() && fragment instanceof OperatListener) {
				((OperatListener) fragment).operate(5, null);
			} else {
				super.onBackPressed();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void loadFragment() {
		Intent intent = getIntent();
		if (intent != null) {
			String className = intent.getStringExtra(EXTRA_CLASS);
			if (!TextUtils.isEmpty(className)) {
				try {
					Class<?> fClass = Class.forName(className);
					// A class that cannot be instantiated, or is not a Fragment, finishes the
					// activity instead of showing an empty host.
					Object obj = fClass.newInstance();
					if (obj instanceof Fragment) {
						Fragment fragment = (Fragment) obj;
						Bundle bundle = getIntent().getExtras();
						if (bundle != null) {
							fragment.setArguments(bundle);
						}
						FragmentUtils.addFragment(this, fragment);
					} else {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		}
	}

	@Override
	public void finish() {
		// The result is set before super.finish so the caller's onActivityResult sees RESULT_OK.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
