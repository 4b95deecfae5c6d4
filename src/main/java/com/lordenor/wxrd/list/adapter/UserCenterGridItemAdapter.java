/*
 * Shows user-center entries as grid cells, each with a name, an icon and a count badge, and
 * reports a tapped entry to an optional listener. newView inflates the cell layout with a fresh
 * ViewHolder. bindView reads that holder back from the view's tag and fills it from the item at
 * the position.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.callerio.news.listener.CallBackParamListener;

import com.lordenor.wxrd.bean.UserCenterItemModel;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;

/**
 * 用户中心列表
 */
public class UserCenterGridItemAdapter extends MyBaseAdapter<UserCenterItemModel> {

    /**
     * Stays null until setItemClickListener is called, and onItemClick drops any tap made before
     * then.
     */
    private CallBackParamListener itemClickListener;

    public UserCenterGridItemAdapter(Context context, ArrayList<UserCenterItemModel> data) {
        super(context, data);
    }

    @Override
    public View newView(int type, int position, View contentView, ViewGroup parent) {
        return inflateView(parent, R.layout.in_user_line_grid_item, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View contentView, ViewGroup parent) {
        ViewHolder mHolder = (ViewHolder) contentView.getTag();
        UserCenterItemModel item = getItem(position);
        mHolder.name.setText(item.name);
        // The badge shows only for a count above zero. A count of 0 or below hides it, though its
        // text is still set, for example to "0".
        mHolder.view_point.setVisibility(item.point_num > 0 ? View.VISIBLE : View.GONE);
        mHolder.view_point.setText(String.valueOf(item.point_num));
        // TextUtils.isEmpty covers both null and "". In either case no load is issued and iv_logo
        // is cleared.
        if (!TextUtils.isEmpty(item.image)) {
            ImageLoaderHelper.getInstance().displayImage(mHolder.iv_logo, item.image);
        } else {
            mHolder.iv_logo.setImageDrawable(null);
        }
        // A new listener is set on every bind, so a recycled cell always reports the item it
        // currently shows.
        contentView.setOnClickListener(v -> onItemClick(item,v));
    }

    public static class ViewHolder {
        @BindView(R.id.view_point)
        TextView view_point;
        @BindView(R.id.iv_logo)
        ImageView iv_logo;
        @BindView(R.id.tv_name)
        TextView name;
    }

    private void onItemClick(UserCenterItemModel item,View view) {
        if(itemClickListener != null) {
            itemClickListener.onCallBack(item);
        }
    }

    public void setItemClickListener(CallBackParamListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
