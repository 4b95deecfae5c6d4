// Stand-in for the XiQu game-ad page (SDK not served here): a plain game page. jumpToAD opens this
// screen: an action bar from XQADPageConfig (title, colours, back image) over a WebView that loads
// the backend stand-in's game list (xiqu/games.html, under the app's server URL setting) and hosts
// the app's AndroidInterface as the page's "android" object.
package com.elririo.sdklibrary.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elririo.sdklibrary.utils.AndroidInterface;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.network.NetWorkConfig;

public class XQADPage extends Activity {

    public static void jumpToAD(XQADPageConfig config) {
        Context context = App.getAppContext();
        context.startActivity(new Intent(context, XQADPage.class).putExtra("config", config).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XQADPageConfig config = (XQADPageConfig) getIntent().getSerializableExtra("config");
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        if (!TextUtils.isEmpty(config.actionBarBgColor)) {
            bar.setBackgroundColor(Color.parseColor(config.actionBarBgColor));
        }
        ImageView back = new ImageView(this);
        back.setScaleType(ImageView.ScaleType.CENTER);
        if (config.actionBarBackImageRes != 0) {
            back.setImageResource(config.actionBarBackImageRes);
        }
        back.setOnClickListener(v -> finish());
        bar.addView(back, barHeight, barHeight);
        TextView title = new TextView(this);
        title.setText(config.actionBarTitle);
        title.setTextSize(18);
        if (!TextUtils.isEmpty(config.actionBarTitleColor)) {
            title.setTextColor(Color.parseColor(config.actionBarTitleColor));
        }
        bar.addView(title);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AndroidInterface(webView, this), "android");
        webView.loadUrl(NetWorkConfig.getServerUrl() + "xiqu/games.html");

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, barHeight);
        page.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
    }
}
