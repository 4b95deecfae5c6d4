/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (com.chad.library, not served in
 * that version; the served 3.x has another API). A RecyclerView adapter over a list: an optional
 * header row, one row per item bound by convert(), and a load-more row. The load-more row asks the
 * listener for the next page when it comes into view; the caller answers with loadMoreComplete(),
 * loadMoreEnd() or loadMoreFail() (a tap on the failure text asks again).
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;
    protected int mLayoutResId;

    private LinearLayout headerLayout;
    private LoadMoreView loadMoreView;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnabled;
    private boolean nextLoadEnabled;
    private boolean loading;
    private OnItemClickListener onItemClickListener;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /** Binds one item to its row. */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /** The item at a data position (header not counted), or null out of range. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (loadMoreListener != null) {
            nextLoadEnabled = true;
            loadMoreEnabled = true;
            loading = false;
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
    }

    /**
     * Returns nothing and always appends; the library's 2.x version also takes an index and
     * orientation and returns the header's position.
     */
    public void addHeaderView(View header) {
        boolean created = headerLayout == null;
        if (created) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        if (created || headerLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
    }

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    /** Turns paging on: the listener is asked for more each time the load-more row shows. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        if (loadMoreView == null) {
            loadMoreView = new LoadMoreView() {
            };
        }
        loadMoreEnabled = true;
        nextLoadEnabled = true;
        loading = false;
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        loadMoreEnabled = enable;
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (before == 0 && after == 1) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    /** The page asked for has come: the next one may be asked for. */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        nextLoadEnabled = true;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** There are no more pages: the row says so, or goes away when gone is true. */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        nextLoadEnabled = false;
        loadMoreView.setLoadMoreEndGone(gone);
        if (gone) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /** The page asked for failed: the row offers a retry. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private int getLoadMoreViewCount() {
        if (loadMoreListener == null || !loadMoreEnabled || mData.isEmpty()) {
            return 0;
        }
        return nextLoadEnabled || !loadMoreView.isLoadEndGone() ? 1 : 0;
    }

    private int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    /**
     * Counts only header, data and load-more rows; the library's 2.x adapter also counts an empty
     * view and footer rows, which this stub does not offer.
     */
    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        if (position - headers < mData.size()) {
            return getDefItemViewType(position - headers);
        }
        return LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == HEADER_VIEW) {
            ViewGroup oldParent = (ViewGroup) headerLayout.getParent();
            if (oldParent != null) {
                oldParent.removeView(headerLayout);
            }
            return createBaseViewHolder(headerLayout);
        }
        if (viewType == LOADING_VIEW) {
            K holder = createBaseViewHolder(mLayoutInflater.inflate(loadMoreView.getLayoutId(), parent, false));
            holder.itemView.setOnClickListener(v -> retryLoadMore());
            return holder;
        }
        final K holder = onCreateDefViewHolder(parent, viewType);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                if (position >= 0) {
                    onItemClickListener.onItemClick(this, v, position);
                }
            });
        }
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW) {
            return;
        }
        if (viewType == LOADING_VIEW) {
            autoLoadMore();
            loadMoreView.convert(holder);
            return;
        }
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    private void autoLoadMore() {
        if (getLoadMoreViewCount() == 0 || loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT || !nextLoadEnabled) {
            return;
        }
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        if (!loading) {
            loading = true;
            // The listener may change the adapter, which RecyclerView forbids during a bind.
            if (recyclerView != null) {
                recyclerView.post(loadMoreListener::onLoadMoreRequested);
            } else {
                loadMoreListener.onLoadMoreRequested();
            }
        }
    }

    private void retryLoadMore() {
        if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }
}
