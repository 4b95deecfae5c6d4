/*
 * Shows SystemNotice rows from item_system_message through a ViewHolder kept as the row's tag. The
 * reply flag is fixed at construction and decides on every bind whether the title is shown.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordenor.wxrd.bean.SystemNotice;
import com.galmetra.cloudtask.R;

import java.util.List;

/**
 * Rows of the message lists: a system notice shows its title, text and time; a reply message
 * (the user message list) shows only the text and time.
 */
public class SystemMessageAdapter extends MyBaseAdapter<SystemNotice> {
    /**
     * The two-argument constructor leaves this false, so notices show their title unless the
     * three-argument constructor is given true.
     */
    private final boolean reply;

    public SystemMessageAdapter(Context context, List<SystemNotice> items) {
        this(context, false, items);
    }

    public SystemMessageAdapter(Context context, boolean reply, List<SystemNotice> items) {
        super(context, items);
        this.reply = reply;
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_system_message, parent, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(int type, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        SystemNotice notice = getItem(position);
        // Visibility is set on each bind rather than once at creation, so a recycled row always
        // matches the adapter's mode; the title text is still set while it is hidden.
        holder.title.setVisibility(reply ? View.GONE : View.VISIBLE);
        holder.title.setText(notice.title);
        holder.content.setText(notice.content);
        holder.time.setText(notice.create_time);
    }

    static class ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;

        ViewHolder(View view) {
            title = view.findViewById(R.id.tv_message_title);
            content = view.findViewById(R.id.tv_message_content);
            time = view.findViewById(R.id.tv_message_time);
        }
    }
}
