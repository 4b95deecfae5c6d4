/*
 * Lists ResolveInfo entries as rows with an app icon and label. newView inflates review_app_layout
 * with a new ViewHolder, and bindView takes that holder from the row's tag and fills it from the
 * entry's ApplicationInfo.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galmetra.cloudtask.R;

import java.util.ArrayList;

/**
 * 标题： app商店选择适配器
 */

public class AppChooseAdapter extends MyBaseAdapter<ResolveInfo> {

    public AppChooseAdapter(Context context, ArrayList<ResolveInfo> packages) {
        super(context, packages);
    }

    @Override
    public View newView(int itemtype, int position, View convertView, ViewGroup parent) {
        return inflateView(parent, R.layout.review_app_layout,new ViewHolder());
    }

    @Override
    public void bindView(int itemtype, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=(ViewHolder)convertView.getTag();
        ResolveInfo info=getItem(position);
        // The PackageManager comes from the inflater's context; label and icon are loaded again on
        // every bind, on the calling thread.
        Context c=inflater.getContext();
        // loadLabel yields a CharSequence, which is turned into a String before display.
        viewHolder.appName.setText( info.activityInfo.applicationInfo.loadLabel(c.getPackageManager()).toString() );
        viewHolder.appIcon.setImageDrawable(info.activityInfo.applicationInfo.loadIcon(c.getPackageManager()));
    }

    public static class ViewHolder{
        @BindView(R.id.iv_app_icon)
        ImageView appIcon;
        @BindView(R.id.tv_app_name)
        TextView appName;
    }
}
