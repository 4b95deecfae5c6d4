/*
 * Generic host for one fragment chosen at runtime. The static starters put the fragment's class
 * name under EXTRA_CLASS, plus its arguments and optional SystemBar tint extras, into an intent.
 * loadFragment later instantiates that class by reflection and adds it with the intent's extras as
 * arguments. When "web_ad_use_alone_process" is on, WebAdFragment launches through
 * startFragmentForResult or startFragmentFromActivity go to MoreAdActivity instead. operate and
 * onBackPressed resolve the same class name again and forward to the hosted fragment when it
 * implements OperatListener.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.callerio.news.utils.SP2Util;

import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.annotation.SystemBar;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.service.PlaceholderService;
import com.lordenor.wxrd.ui.WebAdFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.woodys.core.control.util.ResUtils;
import com.galmetra.cloudtask.R;

public class MoreActivity extends SwipeBackActivity implements OperatListener {

    //tint show is show statusbar,color is the statusbar color
    public static final String EXTRA_IS_DIALOG = "isDialog";
    public static final String EXTRA_IS_FULL_SCREEN = "is_full_screen";

    public static final String EXTRA_CLASS = "class";
    /**
     * The starters write both tint keys, but this class never reads them.
     */
    private static final String KEY_TINT_SHOW = "tint_show";
    private static final String KEY_TINT_COLOR = "tint_color";

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate and setContentView to take effect, so the theme
        // choice comes first. When both extras are present, the dialog theme wins. The full-screen
        // theme applies only when its extra is true.
        if (getIntent().hasExtra(EXTRA_IS_DIALOG) && getIntent().getBooleanExtra(EXTRA_IS_DIALOG, false)) {
            setTheme(R.style.MyDialog);
            Window w = getWindow();
            WindowManager.LayoutParams attrs = w.getAttributes();
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            w.setGravity(Gravity.TOP);
        } else if (getIntent().hasExtra(EXTRA_IS_FULL_SCREEN)) {
            if (getIntent().getBooleanExtra(EXTRA_IS_FULL_SCREEN, false)) {
                setTheme(R.style.SplashAdAppTheme);
            }
        }
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// On recreation the fragment manager restores the fragment itself, so adding it again here
		// would create a duplicate.
		if (savedInstanceState == null) {
			loadFragment();
		}
        applyKitKatTranslucency();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent runs before loadFragment so that the new intent's class and extras are used.
		setIntent(intent);
		setContentView(R.layout.activity_main);
		loadFragment();
        applyKitKatTranslucency();
	}

	@Override
	public void operate(int id, Bundle args) {
		Intent intent = getIntent();
		if (intent != null) {
			// The fragment is looked up by its simple class name. That finds it only if
			// FragmentUtils.addFragment uses that name as its tag. A class name that cannot be
			// loaded is just logged.
			String className = intent.getStringExtra(EXTRA_CLASS);
			if (!TextUtils.isEmpty(className)) {
				try {
					Class<?> fClass = Class.forName(className);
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

	/**
	 * Back is first offered to the hosted fragment as operate id 5, and that fragment decides what
	 * happens. With no class name, or one that cannot be loaded, back does nothing.
	 */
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
			if (fragment != null && fragment.isAdded() && fragment instanceof OperatListener) {
				((OperatListener) fragment).operate(5, null);
			} else {
				super.onBackPressed();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The class needs a public no-argument constructor. A class that is not a Fragment, or any
	 * exception here, finishes the activity. With no class name, the activity stays empty.
	 */
	private void loadFragment() {
		Intent intent = getIntent();
		if (intent != null) {
			String className = intent.getStringExtra(EXTRA_CLASS);
			if (!TextUtils.isEmpty(className)) {
				try {
					Class<?> fClass = Class.forName(className);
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

	/**
	 * Only the instance's class and arguments travel in the intent. loadFragment builds a fresh
	 * instance, so any state on the passed object other than its arguments is lost. This path
	 * never redirects to MoreAdActivity.
	 */
	public static void launchFragment(Activity activity, Fragment fragment) {
		if (activity == null || fragment == null)
			return;
		Intent intent = new Intent(activity, MoreActivity.class);
		Class<? extends Fragment> fClass = fragment.getClass();
		SystemBar systemBar = fClass.getAnnotation(SystemBar.class);
		if (systemBar != null) {
			intent.putExtra(KEY_TINT_SHOW, systemBar.show());
			intent.putExtra(KEY_TINT_COLOR, ResUtils.getColor(systemBar.color()));
		}
		intent.putExtra(EXTRA_CLASS, fClass.getName());
		Bundle args = fragment.getArguments();
		if (args != null) {
			intent.putExtras(args);
		}
		activity.startActivity(intent);

	}

	/**
	 * The flags value -1 means startFragmentForResult adds no flags.
	 */
	public static void startFragment(Context context, Class<? extends Fragment> fClass, Bundle args) {
		startFragmentForResult(context, fClass, args, -1);
	}

	public static void startWebViewWithTask(Context context, String url, String taskId, String showBtnTime, String is_show_time_record, String need_slide, String baidu_id) {
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("task_id", taskId);
		args.putString("is_show_time_record", is_show_time_record);
		args.putString("need_slide", need_slide);
		// showBtnTime is converted by BaseDataParse.parseInt and stored as the int "record_time".
		args.putInt("record_time", BaseDataParse.parseInt(showBtnTime));
		args.putString("baidu_appid", baidu_id);
		startFragment(context, WebViewFragment.class, args);
	}

	public static void startWebAd(Context context, String url, String taskId, String showBtnTime, String is_show_time_record, String need_slide) {
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("task_id", taskId);
		args.putString("is_show_time_record", is_show_time_record);
		args.putString("need_slide", need_slide);
		args.putInt("record_time", BaseDataParse.parseInt(showBtnTime));
		startFragment(context, WebAdFragment.class, args);
	}

	public static void startUrl(Context context, String url) {
		startWebAd(context, url, null, null, null, null);
	}

	/**
	 * fClass must be non-null, because getSimpleName is called on it. Flags are added only when
	 * positive. An Activity context starts the host with request code 0, which onActivityResult
	 * below handles. Any other context uses startActivity.
	 */
	public static void startFragmentForResult(Context context, Class<? extends Fragment> fClass, Bundle args, int flags) {
		if (context == null)
			return;
		Intent intent = new Intent(context, MoreActivity.class);
		if (SP2Util.getBoolean("web_ad_use_alone_process") && fClass.getSimpleName().equals("WebAdFragment")) {
			if (fClass.getSimpleName().equals("WebAdFragment")) {
				fClass = WebAdFragment.class;
			}
			intent = new Intent(context, MoreAdActivity.class);

		}
		intent.putExtra(EXTRA_CLASS, fClass.getName());
		if (flags > 0) {
			intent.addFlags(flags);
		}
		SystemBar systemBar = fClass.getAnnotation(SystemBar.class);
		if (systemBar != null) {
			intent.putExtra(KEY_TINT_SHOW, systemBar.show());
			intent.putExtra(KEY_TINT_COLOR, ResUtils.getColor(systemBar.color()));
		}
		if (args != null) {
			intent.putExtras(args);
		}
		if (context instanceof Activity)
			((Activity) context).startActivityForResult(intent, 0);
		else
			context.startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Unlike startFragmentForResult, the caller picks the request code and no flags are added.
	 */
	public static void startFragmentFromActivity(FragmentActivity activity, Class<? extends Fragment> fClass, Bundle args, int request) {
		if (activity == null)
			return;
		Intent intent = new Intent(activity, MoreActivity.class);
		if (SP2Util.getBoolean("web_ad_use_alone_process") && fClass.getSimpleName().equals("WebAdFragment")) {
			if (fClass.getSimpleName().equals("WebAdFragment")) {
				fClass = WebAdFragment.class;
			}
			intent = new Intent(activity, MoreAdActivity.class);
		}
		intent.putExtra(EXTRA_CLASS, fClass.getName());
		SystemBar systemBar = fClass.getAnnotation(SystemBar.class);
		if (systemBar != null) {
			intent.putExtra(KEY_TINT_SHOW, systemBar.show());
			intent.putExtra(KEY_TINT_COLOR, ResUtils.getColor(systemBar.color()));
		}
		if (args != null) {
			intent.putExtras(args);
		}
        Logger.i("web_ad_use_alone_process start time %s", System.currentTimeMillis());
        activity.startActivityForResult(intent, request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 0 restarts PlaceholderService when the alone-process flag is on. Code 1 with
		// RESULT_OK also finishes this host. MoreAdActivity.finish always sets RESULT_OK, so
		// returning from one that was started with code 1 closes this host too.
		if (requestCode == 0) {
			if (SP2Util.getBoolean("web_ad_use_alone_process")) {
				startService(new Intent(this, PlaceholderService.class));
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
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

	/**
	 * A request code of -1 always takes the startFragmentForResult path.
	 */
	public static void startWebView(Context context, String title, String url) {
		startWebViewForResult(context, title, url, -1);
	}

	public static void startWebViewForResult(Context context, String title, String url, int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		// For example, requestCode 0 is not positive, so it goes through startFragmentForResult,
		// and that method still uses request code 0 when the context is an Activity.
		bundle.putString("url", url);
		// A positive request code comes back to the caller's onActivityResult.
		if (requestCode > 0 && context instanceof FragmentActivity)
			startFragmentFromActivity((FragmentActivity) context, WebViewFragment.class, bundle, requestCode);
		else
			startFragmentForResult(context, WebViewFragment.class, bundle, -1);
	}

}
