/*
 * Shows home header entries in a list through BaseQuickAdapter, one item_home_header_item row per
 * HomeHeaderItem. convert passes each row to bindHeaderItem. bindHeaderItem writes only the
 * entry's title into the task_title view, which it finds through the row's BaseViewHolder.
 */
package com.lordenor.wxrd.list.recycler;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.lordenor.wxrd.bean.HomeHeaderItem;
import com.lordenor.wxrd.bean.TaskItem;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.widget.CircleImageView;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.galmetra.cloudtask.R;

import java.util.List;

public class HomeHeaderAdapter extends BaseQuickAdapter<HomeHeaderItem, BaseViewHolder> {

    public HomeHeaderAdapter(List<HomeHeaderItem> data) {
        super(R.layout.item_home_header_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeHeaderItem data) {
        bindHeaderItem(helper, data);
    }

    /**
     * Because it is protected, a subclass can override it to bind more of the row. helper.getView
     * finds the view by id within this row.
     */
    protected void bindHeaderItem(BaseViewHolder helper, HomeHeaderItem data) {
        TextView mTaskTitle = helper.getView(R.id.task_title);
        mTaskTitle.setText(data.title);
    }

    /**
     * Loads the task's avatar into the holder's avatar view through the shared image loader.
     */
    private void fillTaskAvatar(TaskItem item, ItemViewHolder holder, BaseViewHolder helper) {
        ImageLoaderHelper.getInstance().displayImage(holder.mTaskPublishAvatar, item.getAvatar());
    }

    class ItemViewHolder {
        @BindView(R.id.task_publish_avatar)
        CircleImageView mTaskPublishAvatar;
        @BindView(R.id.task_title)
        TextView mTaskTitle;
        @BindView(R.id.task_reward_num)
        TextView mTaskRewardNum;
        @BindView(R.id.task_desc)
        RoundTextView mTaskDesc;
        @BindView(R.id.task_center_info_layout)
        LinearLayout mTaskCenterInfoLayout;
        @BindView(R.id.task_price)
        TextView mTaskPrice;
        @BindView(R.id.task_surplus_amount)
        TextView mTaskSurplusAmount;
        @BindView(R.id.task_right_info_layout)
        LinearLayout mTaskRightInfoLayout;
        @BindView(R.id.fl_action)
        DivideRelativeLayout mFlAction;

        /**
         * Binding needs all nine ids present in the given view, and ButterKnife throws when one is
         * missing or has another type.
         */
        ItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
