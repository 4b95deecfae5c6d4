/*
 * Hosts an article page in a swipe-back activity. onCreate builds fragment arguments from the
 * intent's extras, adding an Article parsed from the data URI when that URI has both a path and a
 * query, and creates an ArticleDetailFragment when arguments exist. The static helpers start this
 * activity with given extras, either plainly or for a result delivered to a calling fragment.
 * While the fragment is attached, the back key is passed to it rather than closing the activity.
 */
package com.lordenor.wxrd.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.callerio.news.cons.UMUtils;

import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.ui.ArticleDetailFragment;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.woodys.core.control.logcat.Logcat;
import com.galmetra.cloudtask.R;

public class WebViewActivity extends SwipeBackActivity {
    private Fragment detailFragment;
    private boolean argumentsApplied = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The hardware-acceleration flag is set before setContentView so the window already has it
        // when the content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        applyKitKatTranslucency();
        Intent starter = getIntent();
        if (starter != null) {
            // The result is null only when the intent has no extras and no usable URI; in that
            // case no fragment is created.
            Bundle arguments = buildArticleArguments(starter);
            if (arguments != null) {
                detailFragment = new ArticleDetailFragment();
                detailFragment.setArguments(arguments);
            }
            FragmentUtils.showFragment(this, detailFragment);
        } else {
            finish();
        }
    }

    /**
     * Returns the intent extras, possibly null, with an Article added when the data URI qualifies.
     * For example, path "/a/b" and query "id=7&title=x" give url = NetUtils.buildUrl("/a/b") +
     * "?id=7&title=x" and an Article with id 7 and title x. Absent parameters such as thumb or
     * account_id become null, because getQueryParameter returns null for missing keys.
     */
    private Bundle buildArticleArguments(Intent intent) {
        final Uri uri = intent.getData();
        Bundle args = intent.getExtras();
        if (uri != null) {
            String path = uri.getEncodedPath();
            String queryString = uri.getQuery();
            // The path and the query must both be non-empty; otherwise the extras are returned
            // untouched, so plain in-app starts keep their own "item".
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(queryString)) {
                if (args == null) {
                    args = new Bundle();
                }
                String url = NetUtils.buildUrl(path) + "?" + queryString;
                args.putParcelable("item", new Article(uri.getQueryParameter("id"),
                        uri.getQueryParameter("title"),
                        uri.getQueryParameter("thumb"),
                        url,
                        uri.getQueryParameter("account_id"), 23));
                // "time" records when the article was opened, and "isRun" whether the app was in
                // the foreground at that moment.
                args.putLong("time", System.currentTimeMillis());
                args.putBoolean("isRun", PackageUtils.isAppInForeground());
                Logcat.logFormat("path %s queryString %s url %s", path, queryString, url);
            }
        }
        return args;
    }

    /**
     * Returns without doing anything when there is no activity; any extras in the bundle are
     * merged into the intent next to the "class" extra.
     */
    public static void startArticle(FragmentActivity activity, Bundle bundle) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("class", ArticleDetailFragment.class.getName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * Requires a fragment attached to a context; the result is delivered to that fragment's
     * onActivityResult with requestCode.
     */
    public static void startArticleForResult(Fragment fragment, Bundle bundle, int requestCode) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), WebViewActivity.class);
        intent.putExtra("class", ArticleDetailFragment.class.getName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The activity only supplies the context; the start still goes through the fragment so the
     * result returns to it, and the home_read event is counted only after both null checks pass.
     */
    public static void startArticleFromHomeForResult(Fragment fragment, FragmentActivity activity, Bundle bundle, int requestCode) {
        if (activity == null || fragment == null) {
            return;
        }
        UMUtils.onEvent("home_read");
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("class", ArticleDetailFragment.class.getName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        // While the fragment is added, the back key is consumed here and operate(5, null) decides
        // what happens; the activity closes through super only when no fragment is attached.
        if (detailFragment != null && detailFragment.isAdded()) {
            // 新建fragment结束操作交给fragment去处理
            if (detailFragment instanceof ArticleDetailFragment) {
                ((ArticleDetailFragment) detailFragment).operate(5, null);
            }
        } else {
            super.onBackPressed();
        }
    }
}
