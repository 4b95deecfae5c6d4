/*
 * Shows ChannelItem names in subscribe_category_item rows. newView inflates a row with a fresh
 * ViewHolder, and bindView reads that holder back from the row's tag and fills it from the item at
 * that position.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ChannelItem;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;

/**
 * Function: 添加频道适配器
 */
public class AddChannelAdapter extends MyBaseAdapter<ChannelItem> {

    public AddChannelAdapter(Context context, ArrayList<ChannelItem> items) {
        super(context, items);
    }

    @Override
    public View newView(int cType, int position, View convertView, ViewGroup parent) {
        return inflateView(parent, R.layout.subscribe_category_item, new ViewHolder());
    }

    @Override
    public void bindView(int cType, int position, View convertView, ViewGroup parent) {
        // bindView expects the row's tag to be the ViewHolder that newView passed to inflateView.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        ChannelItem item = getItem(position);
        String name = item.name;
        viewHolder.name.setText(name);
        // Color and the hidden delete icon and circle are set on every bind, so a recycled row
        // always gets the same look whatever it showed before.
        viewHolder.name.setTextColor(App.getColorRes(R.color.main_font_color));
        viewHolder.delete.setVisibility(View.GONE);
        viewHolder.circle.setVisibility(View.GONE);
    }

    public static class ViewHolder {
        @BindView(R.id.tv_name)
        TextView name;
        @BindView(R.id.iv_delete_icon)
        View delete;
        @BindView(R.id.view_circle)
        View circle;
    }
}
