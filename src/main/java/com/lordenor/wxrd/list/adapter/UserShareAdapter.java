/*
 * Lists share targets, each shown as an icon with a title. newView inflates the share row with a
 * new ViewHolder. bindView takes that holder from the view's tag and fills it from the model at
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

import com.lordenor.wxrd.bean.UserShareModel;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;

public class UserShareAdapter extends MyBaseAdapter<UserShareModel> {
    public UserShareAdapter(Context context, ArrayList<UserShareModel> data) {
        super(context, data);
    }

    @Override
    public View newView(int type, int position, View contentView, ViewGroup parent) {
        return inflateView(parent, R.layout.item_user_share, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View contentView, ViewGroup parent) {
        // The cast needs the tag to be a ViewHolder. A null tag would fail at the first field
        // access inside the model check.
        ViewHolder mHolder = (ViewHolder) contentView.getTag();
        UserShareModel model = getItem(position);
        // For a null model nothing is written, so a reused row keeps the icon and title of the
        // item it showed before.
        if (model != null) {
            // An empty or null icon skips the load and clears imageview. This adapter uses
            // loadImage rather than displayImage.
            if (!TextUtils.isEmpty(model.icon)) {
                ImageLoaderHelper.getInstance().loadImage(mHolder.imageview, model.icon);
            } else {
                mHolder.imageview.setImageDrawable(null);
            }
            mHolder.title.setText(model.title);
        }
    }

    public class ViewHolder {
        @BindView(R.id.iv_share_img)
        ImageView imageview;
        @BindView(R.id.tv_share_title)
        TextView title;
        @BindView(R.id.ll_share_item)
        DivideLinearLayout container;
    }

}
