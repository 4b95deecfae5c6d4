/*
 * Creates its WebView in code inside the JS-bridge layout's nonVideoLayout and applies the shared
 * WebViewUtils settings and download handling. It then loads the "url" argument, or about:blank
 * when that is empty. The web client keeps http and https loads inside the view and hands every
 * other scheme to the system. The chrome client drives the progress bar and, when no title was
 * passed, the title text. onDestroyView hands the view to WebViewUtils for delayed clearing.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.util.WebViewUtils;
import com.galmetra.cloudtask.R;

/**
 * A page from outside the app's own H5 (ads, partner and mini-program links): the page in a plain
 * WebView, without JS-bridge handlers, under a title bar with back and close. Arguments: "title"
 * (else the page's own title) and "url". Links of other schemes (market://, weixin://...) leave the
 * app through ACTION_VIEW. Back (and MoreActivity's operate(5)) goes back in the page's history,
 * then closes.
 */
public class WebAdFragment extends MyFragment implements OperatListener {

    private WebView webView;
    private TextView txtTitle;
    private View tvClose;
    private ProgressBar progressBar;

    /**
     * Starts the fragment in MoreActivity with the two arguments onCreateView reads; a null or
     * empty url loads about:blank.
     */
    public static void open(Context context, String title, String url) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        MoreActivity.startFragment(context, WebAdFragment.class, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jsbridge_webview, container, false);
        // Missing arguments become an empty Bundle, so the reads below give null instead of
        // failing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String title = args.getString("title");
        txtTitle = view.findViewById(R.id.tv_title);
        txtTitle.setText(title);
        tvClose = view.findViewById(R.id.tv_close);
        progressBar = view.findViewById(R.id.pb_progress);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> goBackOrClose());
        tvClose.setOnClickListener(v -> getActivity().finish());

        // Inserted at index 0, so it sits below any other child of nonVideoLayout.
        webView = new WebView(getContext());
        ((ViewGroup) view.findViewById(R.id.nonVideoLayout)).addView(webView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebViewUtils.applyWebSettings(webView);
        WebViewUtils.bindDownloadListener(getActivity(), webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself. Any other scheme is
                // handed to ACTION_VIEW, and returning true keeps the WebView from trying it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The passed title wins: the page title is used only when no title was given, and
                // an empty page title never blanks the bar.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    txtTitle.setText(pageTitle);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // The bar hides once loading reaches 100 and shows again as soon as a new load
                // reports less.
                progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        String url = args.getString("url");
        webView.loadUrl(TextUtils.isEmpty(url) ? "about:blank" : url);
        return view;
    }

    private void goBackOrClose() {
        // The close button appears after the first step back, so the user can then leave without
        // unwinding the whole history.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            tvClose.setVisibility(View.VISIBLE);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void operate(int id, Bundle args) {
        // Only operation 5 is handled; other ids are ignored.
        if (id == 5) {
            goBackOrClose();
        }
    }

    @Override
    public void onDestroyView() {
        WebViewUtils.clearWebViewDelayed(webView);
        super.onDestroyView();
    }
}
