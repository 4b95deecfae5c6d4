/*
 * The constructor turns shareTypes into ShareViewItem entries through ShareViewItem.sharePlatform
 * and wraps them in ShareAdapter. onCreate, run once popup_share_image is inflated, puts that
 * adapter on the grid and wires the item taps and the cancel text. The positions handed to the
 * listener index the same list that getShareAdapter exposes.
 */
package com.lordenor.wxrd.ui.dialog.xpopup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lordenor.wxrd.bean.ShareViewItem;
import com.galmetra.cloudtask.R;

import java.util.List;

/**
 * The share panel at the bottom of the screen: one entry per share platform given (icon and
 * name); a tap closes the panel and hands the position to the listener, which reads the entry
 * through getShareAdapter().getItem(position).
 */
public class ShareImagePopup extends BasePopupView {
    /**
     * Built in the constructor, so getShareAdapter answers even before the popup is shown.
     */
    private final ShareAdapter adapter;
    private final AdapterView.OnItemClickListener listener;

    public ShareImagePopup(Activity activity, String[] shareTypes, AdapterView.OnItemClickListener listener) {
        super(activity);
        this.adapter = new ShareAdapter(ShareViewItem.sharePlatform(shareTypes));
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_share_image;
    }

    @Override
    protected void onCreate() {
        GridView grid = findViewById(R.id.gv_share);
        grid.setAdapter(adapter);
        // Dismisses, then forwards the grid's own arguments unchanged. listener must be non-null,
        // since it is called without a check.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            listener.onItemClick(parent, view, position, id);
        });
        findViewById(R.id.tv_share_cancel).setOnClickListener(v -> dismiss());
    }

    public BaseAdapter getShareAdapter() {
        return adapter;
    }

    /**
     * Adapter over a fixed list; getItem returns the typed ShareViewItem.
     */
    private static class ShareAdapter extends BaseAdapter {
        private final List<ShareViewItem> items;

        ShareAdapter(List<ShareViewItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ShareViewItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions, so id equals position in the click callback.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view when the grid offers one. The root of item_share_platform
            // must be a TextView for the cast.
            TextView view = (TextView) (convertView != null ? convertView
                    : View.inflate(parent.getContext(), R.layout.item_share_platform, null));
            ShareViewItem item = items.get(position);
            view.setText(item.share_platform_name);
            // Draws the icon above the name; 0 on the other sides means no drawable there.
            view.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
            return view;
        }
    }
}
