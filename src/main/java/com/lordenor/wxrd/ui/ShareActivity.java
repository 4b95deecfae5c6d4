/*
 * Shows a grid of the platforms from ShareViewItem.sharePlatform(). A tap hands the ShareInfo from
 * the "share_info" extra to the matching sharer and then finishes the activity at once. Weixin
 * types 2 and 1 and QQ types 4 and 5 pick the target within each SDK. The system item builds a
 * plain-text ACTION_SEND chooser, and the font item only posts FontSettingEvent. Both Weixin and
 * QQ success reports go through onShared.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galmetra.cloudtask.BuildConfig;
import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ShareViewItem;
import com.lordenor.wxrd.event.FontSettingEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.ArrayList;

/**
 * Offers the share platforms (ShareViewItem) for the ShareInfo it is started with (extra
 * "share_info"; the caller adds the Article under "article") and shares through the chosen one:
 * WeixinImpl (friend 2, Moments 1; one-key through ShareUtils when the info asks), TencentQQImpl
 * (QQ 4, Qzone 5) or the system share. The font item posts FontSettingEvent, which opens the
 * article page's font setting.
 */
public class ShareActivity extends Activity {

    /**
     * Puts the info under "share_info", the key onCreate reads back with getParcelableExtra.
     */
    public static Intent newIntent(Activity activity, ShareInfo info) {
        return new Intent(activity, ShareActivity.class).putExtra("share_info", info);
    }

    private ShareInfo shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_share_image);
        // This is null when the extra is missing; share() then skips every platform and just
        // closes.
        shareInfo = getIntent().getParcelableExtra("share_info");
        final ArrayList<ShareViewItem> items = ShareViewItem.sharePlatform();
        GridView grid = findViewById(R.id.gv_share);
        grid.setAdapter(new ArrayAdapter<ShareViewItem>(this, R.layout.item_share_platform, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast needs item_share_platform's root to be a TextView. The adapter's
                // default toString text is then replaced by the platform name, with the icon drawn
                // above it.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(items.get(position).share_platform_name);
                view.setCompoundDrawablesWithIntrinsicBounds(0, items.get(position).iconRes, 0, 0);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> share(items.get(position)));
        findViewById(R.id.tv_share_cancel).setOnClickListener(v -> finish());
    }

    private void share(ShareViewItem item) {
        if (shareInfo != null) {
            switch (item.share_platform) {
                case ShareViewItem.WEIXIN:
                case ShareViewItem.WEIXIN_CIRCLE:
                    WeixinImpl weixin = AuthorizeManager.get().getInstance(WeixinImpl.class, BuildConfig.WX_APP_ID);
                    // Friend sharing passes 2; the other Weixin item, Moments, passes 1.
                    weixin.share(this, ShareViewItem.WEIXIN.equals(item.share_platform) ? 2 : 1, shareInfo, ShareActivity::onShared);
                    break;
                case ShareViewItem.QQ:
                case ShareViewItem.QZONE:
                    TencentQQImpl qq = AuthorizeManager.get().getInstance(TencentQQImpl.class, "YOUR_QQ_APP_ID");
                    // QQ results arrive through this auth listener as well as through the callback
                    // given to share(): completion shows the success toast, while failure or
                    // cancel shows share_fail.
                    qq.setAuthListener(new AuthListener() {
                        @Override
                        public void onComplete(Object obj) {
                            onShared();
                        }

                        @Override
                        public void onFail(boolean isCancel, Exception e) {
                            ToastUtils.showToastById(R.string.share_fail);
                        }
                    });
                    qq.share(this, ShareViewItem.QQ.equals(item.share_platform) ? 4 : 5, shareInfo, ShareActivity::onShared);
                    break;
                case ShareViewItem.SYSTEM:
                    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, shareInfo.title + " " + shareInfo.url);
                    startActivity(Intent.createChooser(send, item.share_platform_name));
                    break;
                case ShareViewItem.FONT:
                    BusProvider.post(new FontSettingEvent());
                    break;
                default:
                    break;
            }
        }
        // Runs for every item, including when shareInfo is null or the platform is unknown, so one
        // tap always closes the grid.
        finish();
    }

    /**
     * Static so it can serve as the method reference both sharers take. It uses no activity state,
     * since share() finishes the activity right after starting the share.
     */
    private static void onShared() {
        ToastUtils.showSuccess(App.getFormattedString(R.string.wx_shareacitivy_share_suc2));
    }
}
