package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.bean.ShareViewItem;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.util.ShareUtils;

import java.util.ArrayList;

/**
 * Offers the share platforms (ShareViewItem) for the ShareInfo it is started with (extra
 * "article") and shares through the chosen one.
 */
public class ShareActivity extends Activity {

    public static Intent newIntent(Activity activity, ShareInfo info) {
        return new Intent(activity, ShareActivity.class).putExtra("article", info);
    }

    private ShareInfo shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_share_image);
        shareInfo = getIntent().getParcelableExtra("article");
        final ArrayList<ShareViewItem> items = ShareViewItem.sharePlatform();
        GridView grid = findViewById(R.id.gv_share);
        grid.setAdapter(new ArrayAdapter<ShareViewItem>(this, R.layout.item_share_platform, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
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
                    ShareUtils.oneKeyShareFriend(this, shareInfo);
                    break;
                case ShareViewItem.WEIXIN_CIRCLE:
                    ShareUtils.oneKeyShareTimeline(this, shareInfo, true);
                    break;
                default:
                    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, shareInfo.title + " " + shareInfo.url);
                    startActivity(Intent.createChooser(send, item.share_platform_name));
                    break;
            }
        }
        finish();
    }
}
