package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.provider.BusProvider;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base fragment. It is registered on the event bus from onCreate to onDestroy, so subclasses
 * only declare their @Subscribe methods, and its requests' subscriptions are disposed in
 * onDestroy. The one CompositeDisposable is reachable as compositeDisposable, mCompositeDisposable
 * and getDisposables().
 */
public class MyFragment extends Fragment {
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    protected CompositeDisposable mCompositeDisposable = compositeDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.unregister(this);
        compositeDisposable.clear();
        super.onDestroy();
    }

    public CompositeDisposable getDisposables() {
        return compositeDisposable;
    }

    /**
     * Opens fClass in MoreActivity; when needLogin is set and nobody is signed in, the phone
     * login opens instead.
     */
    public void openFragment(Class<? extends Fragment> fClass, boolean needLogin, Bundle args) {
        if (needLogin && !App.isLoggedIn()) {
            LoginActivity.startLoginByPhone(getActivity(), 1);
        } else {
            MoreActivity.startFragment(getActivity(), fClass, args);
        }
    }

    /** Opens url in a WebViewFragment hosted by MoreActivity. */
    public static void toWeb(Context context, String title, String url) {
        MoreActivity.startWebView(context, title, url);
    }

    /** The fragment's view; throws when it has none yet (the support library's Fragment lacks it). */
    public final android.view.View requireView() {
        android.view.View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
