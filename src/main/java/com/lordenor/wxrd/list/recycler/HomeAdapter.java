/*
 * Shows task entries in a RecyclerView list through BaseQuickAdapter, one item_home_task row per
 * TaskItem. For each row, convert hands off to bindTaskItem. bindTaskItem builds a view holder
 * over the row and passes it to fillTaskItem, which writes the avatar, title, earner count,
 * description, price and remaining count.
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
import com.lordenor.wxrd.bean.TaskItem;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.widget.CircleImageView;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.galmetra.cloudtask.R;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<TaskItem, BaseViewHolder> {

    public HomeAdapter(List<TaskItem> data) {
        super(R.layout.item_home_task, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskItem data) {
        bindTaskItem(helper, data);
    }

    /**
     * Because it is protected, a subclass can override it, and convert always routes through it.
     */
    protected void bindTaskItem(BaseViewHolder helper, TaskItem data) {
        // A new ItemViewHolder is built on every bind, so ButterKnife looks up the nine views
        // again each time the row is filled.
        fillTaskItem(data, new ItemViewHolder(helper.itemView), helper);
    }

    private void fillTaskItem(TaskItem item, ItemViewHolder holder, BaseViewHolder helper) {
        ImageLoaderHelper.getInstance().displayImage(holder.mTaskPublishAvatar, item.getAvatar());
        holder.mTaskTitle.setText(StringUtils.formatText(item.getTitle()));
        // The earner count is followed by a fixed label for people who have already earned.
        holder.mTaskRewardNum.setText(item.getReward_number() + "人已赚");
        holder.mTaskDesc.setText(StringUtils.formatText(item.getDescription()));
        // The price is shown between a leading plus sign and the yuan unit.
        holder.mTaskPrice.setText("+" + item.getPrice() + "元");
        // The remaining count is total minus received. For example, 100 total and 30 received show
        // 70 left.
        holder.mTaskSurplusAmount.setText("剩余" + (item.getTotal_number() - item.getRecv_number()) + "个");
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

        ItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
