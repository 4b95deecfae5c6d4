package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.ChannelClickEvent;
import com.lordenor.wxrd.event.ChannelSubscribeEvent;
import com.lordenor.wxrd.event.NotifyChannelEvent;
import com.lordenor.wxrd.event.NotifyChannelFromServerEvent;
import com.lordenor.wxrd.list.adapter.AddChannelAdapter;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.FileUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The article home's channel editor (opened by its add button). My channels come from the local
 * table, refined by "my_channels" (deleted ones, is_del 1, go to the channels to add, with the
 * bundled ones of config/0_item.json). A tap on a channel to add subscribes it; in edit mode a tap on
 * one of mine unsubscribes it, and a long press picks one up to be put where the next tap goes.
 * The fixed first channel (id 0) stays. Outside edit mode a tap shows that channel's tab. On
 * leaving, a change is saved (CHANNEL table, "update_channels") and the home hears of it: from
 * the server when it took the change, else with the saved list.
 */
public class ChannelEditFragment extends MyFragment {
    private final ArrayList<ChannelItem> mine = new ArrayList<>();
    private final ArrayList<ChannelItem> more = new ArrayList<>();
    private AddChannelAdapter myAdapter;
    private AddChannelAdapter moreAdapter;
    private TextView editButton;
    private View editHint;
    private boolean editing;
    private boolean changed;
    private int picked = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_edit, container, false);
        GridView myGrid = view.findViewById(R.id.gv_my_channels);
        GridView moreGrid = view.findViewById(R.id.gv_more_channels);
        editButton = view.findViewById(R.id.tv_channel_edit);
        editHint = view.findViewById(R.id.tv_channel_hint);
        myAdapter = new MyChannelAdapter(getContext());
        moreAdapter = new AddChannelAdapter(getContext(), null);
        myGrid.setAdapter(myAdapter);
        moreGrid.setAdapter(moreAdapter);
        myGrid.setOnItemClickListener((parent, v, position, id) -> onMyChannelClick(position));
        myGrid.setOnItemLongClickListener((parent, v, position, id) -> pick(position));
        moreGrid.setOnItemClickListener((parent, v, position, id) -> subscribe(position));
        editButton.setOnClickListener(v -> setEditing(!editing));
        view.findViewById(R.id.iv_channel_back).setOnClickListener(v -> getActivity().finish());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DbHelper.queryAsync(new ChannelItem(), null, null, "sort ASC", local -> {
            List<ChannelItem> bundled = bundledChannels();
            show(local.isEmpty() ? bundled : local, bundled);
            RxHttp.callItems(this, "my_channels", ChannelItem.class, (list, next, params) -> onServerChannels(list),
                    (noNetwork, e) -> { });
        }, Throwable::printStackTrace);
    }

    private static List<ChannelItem> bundledChannels() {
        List<ChannelItem> list = JsonUtils.parseList(FileUtils.readAsset(App.getAppResources(), "config/0_item.json"), ChannelItem.class);
        return list != null ? list : new ArrayList<>();
    }

    /** The server's channels, in its order; the fixed first channel leads, as on the home. */
    private void onServerChannels(ArrayList<ChannelItem> list) {
        if (list == null || changed) {
            return;
        }
        ArrayList<ChannelItem> subscribed = new ArrayList<>();
        subscribed.add(new ChannelItem(0, PrefernceUtils.getStringOrDefault(221, "精选"), 0));
        for (ChannelItem item : list) {
            if (item.is_del != 1) {
                subscribed.add(item);
            }
        }
        list.addAll(bundledChannels());
        show(subscribed, list);
    }

    private void show(List<ChannelItem> subscribed, List<ChannelItem> all) {
        mine.clear();
        more.clear();
        for (ChannelItem item : subscribed) {
            if (indexOf(mine, item.id) < 0) {
                mine.add(item);
            }
        }
        for (ChannelItem item : all) {
            if (indexOf(mine, item.id) < 0 && indexOf(more, item.id) < 0) {
                more.add(item);
            }
        }
        refresh();
    }

    private static int indexOf(List<ChannelItem> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    private void refresh() {
        myAdapter.setItems(mine);
        moreAdapter.setItems(more);
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        picked = -1;
        editButton.setText(editing ? R.string.channel_edit_done : R.string.channel_edit);
        editHint.setVisibility(editing ? View.VISIBLE : View.GONE);
        refresh();
    }

    private boolean pick(int position) {
        if (!editing) {
            setEditing(true);
        }
        picked = mine.get(position).id != 0 ? position : -1;
        refresh();
        return true;
    }

    private void onMyChannelClick(int position) {
        ChannelItem item = mine.get(position);
        if (!editing) {
            BusProvider.post(new ChannelClickEvent(item));
            getActivity().finish();
        } else if (picked >= 0) {
            // The picked channel goes where the tap is; nothing goes before the fixed first one.
            if (position != picked && mine.get(position).id != 0) {
                mine.add(position, mine.remove(picked));
                changed = true;
            }
            picked = -1;
            refresh();
        } else if (item.id != 0) {
            mine.remove(position);
            more.add(0, item);
            changed = true;
            refresh();
            BusProvider.post(new ChannelSubscribeEvent(item, false));
        }
    }

    private void subscribe(int position) {
        ChannelItem item = more.remove(position);
        item.is_del = 0;
        mine.add(item);
        changed = true;
        picked = -1;
        refresh();
        BusProvider.post(new ChannelSubscribeEvent(item, true));
    }

    private void save() {
        for (int i = 0; i < mine.size(); i++) {
            mine.get(i).sort = i;
            mine.get(i).isNew = false;
        }
        DbHelper.insertItems(MyTable.CHANNEL, mine, true);
        JsonArray array = new JsonArray();
        addChannels(array, mine, 0);
        addChannels(array, more, 1);
        ArrayList<ChannelItem> saved = new ArrayList<>(mine);
        RxHttp.call("update_channels", response -> BusProvider.post(new NotifyChannelFromServerEvent()),
                (noNetwork, e) -> BusProvider.post(new NotifyChannelEvent(saved)), array.toString());
    }

    private static void addChannels(JsonArray array, List<ChannelItem> channels, int isDel) {
        for (ChannelItem channel : channels) {
            if (channel.id != 0) {
                JsonObject item = new JsonObject();
                item.addProperty("cat_id", channel.id);
                item.addProperty("is_del", isDel);
                array.add(item);
            }
        }
    }

    @Override
    public void onDestroy() {
        RxHttp.dispose(this);
        if (changed) {
            save();
        }
        super.onDestroy();
    }

    /** My channels: in edit mode each removable one shows its delete mark, the picked one is marked. */
    private class MyChannelAdapter extends AddChannelAdapter {
        MyChannelAdapter(Context context) {
            super(context, null);
        }

        @Override
        public void bindView(int cType, int position, View convertView, ViewGroup parent) {
            super.bindView(cType, position, convertView, parent);
            convertView.findViewById(R.id.iv_delete_icon).setVisibility(editing && getItem(position).id != 0 ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.tv_name).setSelected(position == picked);
        }
    }
}
