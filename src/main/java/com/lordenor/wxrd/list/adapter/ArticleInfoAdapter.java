/*
 * Shows one string per row from datas, while a private copy of items supplies the text copied on
 * long press. The two lists are matched by position, so each row copies the items entry at its own
 * index.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.lordenor.wxrd.util.TextUtil;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;

/**
 * Function: 文章信息适配器
 */
public class ArticleInfoAdapter extends MyBaseAdapter<String> {
    private final ArrayList<String> items = new ArrayList<>();

    public ArticleInfoAdapter(Context context, ArrayList<String> datas, ArrayList<String> items) {
        super(context, datas);
        // A null items list leaves the copy empty, which turns long-press copying off.
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public View newView(int itemtype, int position, View convertView, ViewGroup parent) {
        return inflateView(parent, R.layout.article_info_item, new ViewHolder());
    }

    @Override
    public void bindView(int itemtype, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.textView.setText(getItem(position));
        // The listener is set only when the copy has entries; items must then be at least as long
        // as datas, or copyItem throws IndexOutOfBoundsException for later rows.
        if (items != null && !items.isEmpty()) {
            viewHolder.textView.setOnLongClickListener(v -> copyItem(position, v));
        }
    }

    private boolean copyItem(int position, View v) {
        TextUtil.copyText(items.get(position), null);
        // Returning false leaves the long click unconsumed.
        return false;
    }

    public class ViewHolder {
        @BindView(R.id.tv_article_info)
        TextView textView;
    }
}
