package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordenor.wxrd.activity.MainActivity;
import com.galmetra.cloudtask.R;

/**
 * The splash: the app's icon and name, then MainActivity with the extras the splash was started
 * with (a push's "custom" is read there), and the splash closes. It shows a little longer than
 * SplashActivity's 3-second delayed start-up work, which is dropped when the splash closes.
 */
public class SplashFragment extends Fragment {

	private static final long SPLASH_TIME = 3500;

	private final Runnable handOver = this::startMain;

	public static SplashFragment newInstance(Bundle args) {
		SplashFragment fragment = new SplashFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_splash, container, false);
		view.postDelayed(handOver, SPLASH_TIME);
		return view;
	}

	@Override
	public void onDestroyView() {
		getView().removeCallbacks(handOver);
		super.onDestroyView();
	}

	private void startMain() {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, MainActivity.class);
		Bundle args = getArguments();
		if (args != null) {
			intent.putExtras(args);
		}
		startActivity(intent);
		activity.finish();
	}
}
