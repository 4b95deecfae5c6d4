/*
 * Fills each installed-app row from its AppWallAppInfo and labels the action button from
 * task_status. Button taps either send a wall_reward request or go to the click callback. newView
 * builds the row and keeps a ViewHolder as its tag, and bindView reads that holder back on every
 * getView. A successful claim updates the item in place, redraws the list, posts
 * AppWallUserScoreNotify on the bus and then calls reload.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordenor.wxrd.bean.AppWallAppInfo;
import com.lordenor.wxrd.event.AppWallUserScoreNotify;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rows of the installed-apps (welfare) list. The action button claims a ready reward (status "2")
 * through wall_reward and then asks for a reload; for any other status it reports the position to
 * the click callback, like a row tap.
 */
public class InstalledWallAdapter extends MyBaseAdapter<AppWallAppInfo> {
    /**
     * reload gets a position only after a reward answer with a non-empty score; click gets the
     * position of any row whose status is not "2".
     */
    private final Action1<Integer> reload;
    private final Action1<Integer> click;

    public InstalledWallAdapter(Context context, ArrayList<AppWallAppInfo> items, Action1<Integer> reload, Action1<Integer> click) {
        super(context, items);
        this.reload = reload;
        this.click = click;
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_installed_wall, parent, false);
        // The holder is built with findViewById here rather than through inflateView's ButterKnife
        // binding; bindView depends on this tag being a ViewHolder.
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(int type, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        AppWallAppInfo item = getItem(position);
        ImageLoaderHelper.getInstance().displayImage(holder.icon, item.app_icon);
        holder.name.setText(item.app_name);
        holder.desc.setText(item.app_desc);
        holder.action.setText(actionText(item));
        // The listener is set again on every bind because rows are recycled; the lambda captures
        // this bind's item and position, so a reused row never acts on the item it showed before.
        holder.action.setOnClickListener(v -> onActionClick(item, position));
    }

    private static String actionText(AppWallAppInfo item) {
        // A null status becomes "" because a switch on a null String throws NullPointerException;
        // null and unknown values both fall to "去试玩". Example: status "2" with score 50 shows
        // "领取+50".
        String status = item.task_status == null ? "" : item.task_status;
        switch (status) {
            case "1":
                return "进行中";
            case "2":
                return "领取+" + item.score;
            case "3":
                return "已领取";
            case "4":
                return "明日再来";
            default:
                return "去试玩";
        }
    }

    private void onActionClick(AppWallAppInfo item, int position) {
        if ("2".equals(item.task_status)) {
            // The adapter itself is the request tag, and the values go in order item.id, item.tag,
            // "reward"; a failed request shows the same toast as a refused answer.
            RxHttp.call(this, "wall_reward", response -> onRewardResponse(item, position, response),
                    (flag, ex) -> ToastUtils.showToast("领取失败，请联系客服"), new Object[]{item.id, item.tag, "reward"});
        } else {
            click.call(position);
        }
    }

    private void onRewardResponse(AppWallAppInfo item, int position, HttpResponse response) {
        Map<String, String> map = JsonUtils.parseMap(response.itemValue);
        // A claim counts only when the code is 0 and the parsed items carry a non-empty "score";
        // any other answer leaves the item unchanged.
        if (response.success && !TextUtils.isEmpty(map.get("score"))) {
            ToastUtils.showCoinToast(map.get("score"), String.valueOf(System.currentTimeMillis()));
            // Marking the item "3" before refreshItem makes the row read "已领取" at once, so a
            // second tap reaches click instead of sending another claim while reload fetches fresh
            // data.
            item.task_status = "3";
            refreshItem(position);
            BusProvider.post(new AppWallUserScoreNotify());
            reload.call(position);
        } else {
            ToastUtils.showToast("领取失败，请联系客服");
        }
    }

    static class ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView desc;
        final TextView action;

        ViewHolder(View view) {
            icon = view.findViewById(R.id.iv_app_icon);
            name = view.findViewById(R.id.tv_app_name);
            desc = view.findViewById(R.id.tv_app_desc);
            action = view.findViewById(R.id.tv_app_action);
        }
    }
}
