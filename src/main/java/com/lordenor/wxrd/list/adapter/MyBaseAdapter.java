package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * Base ListView adapter over a list of items. A row is created once by newView (usually through
 * inflateView, which binds a holder to it and keeps the holder as the row's tag) and filled by
 * bindView on every getView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected final LayoutInflater inflater;
    private final ArrayList<T> items = new ArrayList<>();

    public MyBaseAdapter(Context context, List<T> items) {
        this.inflater = LayoutInflater.from(context);
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public abstract View newView(int type, int position, View convertView, ViewGroup parent);

    public abstract void bindView(int type, int position, View convertView, ViewGroup parent);

    /** Inflates layout, binds holder's views to it and keeps holder as the row's tag. */
    protected View inflateView(ViewGroup parent, int layout, Object holder) {
        View view = inflater.inflate(layout, parent, false);
        ButterKnife.bind(holder, view);
        view.setTag(holder);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            convertView = newView(type, position, null, parent);
        }
        bindView(type, position, convertView, parent);
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Replaces all items. */
    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /** Shows the changed item at position again. */
    public void refreshItem(int position) {
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
