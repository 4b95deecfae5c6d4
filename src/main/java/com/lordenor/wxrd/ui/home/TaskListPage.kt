/*
 * Shows one channel's tasks in a paged RecyclerView list. newInstance stores the channel id in the
 * arguments, and every request reads it back from there. onActivityCreated registers this page as
 * its header pager's scrollable container, wires up load-more and item taps, then loads the first
 * page. loadPage either resets to page 0 and replaces the list, or moves to the next page and
 * appends to it. It ends paging when has_next is 0 or the page comes back empty. getScrollableView
 * gives the header pager this page's RecyclerView to follow.
 */
package com.lordenor.wxrd.ui.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.callerio.news.net.ApiClient
import cn.callerio.news.net.BaseResponseModel
import cn.callerio.news.net.RxActionSubscriber
import cn.callerio.news.net.RxSchedulers

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lordenor.wxrd.bean.HomeTaskModel
import com.lordenor.wxrd.list.recycler.HomeAdapter
import com.lordenor.wxrd.ui.BaseFragment
import com.lordenor.wxrd.util.ListUtils
import com.lordenor.wxrd.util.ToastUtils
import com.lordenor.wxrd.widget.HeaderScrollHelper
import com.lordenor.wxrd.widget.HeaderViewPager
import com.lordenor.wxrd.widget.loadmore.CustomLoadMoreView
import com.galmetra.cloudtask.R

import io.reactivex.functions.Consumer

class TaskListPage : BaseFragment(),HeaderScrollHelper.ScrollableContainer {

    /**
     * Starts at 0 on refresh and goes up by one for each load-more request (back down when it
     * fails, so a retry asks for the same page).
     */
    var pageNumber: Int = 0
    /**
     * Stays null when the adapter has no header pager, as on HomePage1.
     */
    var headerPager: HeaderViewPager? = null

    /**
     * Called right after newInstance, before the fragment is attached, so the binding is in place
     * by onActivityCreated.
     */
    fun bindScrollableLayout(_scrollableLayout: HeaderViewPager) {
        headerPager = _scrollableLayout
    }

    val adapter: HomeAdapter = HomeAdapter(mutableListOf())

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        headerPager?.setCurrentScrollableContainer(this)

        adapter.setLoadMoreView(CustomLoadMoreView())
        adapter.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                loadPage(false)
            }
        },requireView().findViewById(R.id.recyclerView))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val taskItem = this@TaskListPage.adapter.getItem(position)
                ToastUtils.showSimpleToast(taskItem!!.title)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)

        loadPage(true)
    }

    private fun loadPage(refresh: Boolean) {
        if(refresh){
            // Load-more is turned off while a refresh runs, so a load-more request does not run
            // alongside it.
            adapter.setEnableLoadMore(false)
            pageNumber = 0
        }else{
            adapter.setEnableLoadMore(true)
            pageNumber++
        }
        // The channel id (kept under "type") picks the channel's list.
        ApiClient.getApiService().app_task_list(pageNumber, arguments!!.getInt("type"), 0, 0)
            .compose(RxSchedulers.io_main())
            .subscribe(RxActionSubscriber(RxActionSubscriber.OnNext<BaseResponseModel<HomeTaskModel>> { response->
                val homeTaskModel = response.items
                // Load-more is turned back on after every successful response.
                adapter.setEnableLoadMore(true)
                if (!ListUtils.isEmpty(homeTaskModel.list)) {
                    if(refresh){
                        // A refresh replaces the list and does not check has_next.
                        adapter.setNewData(homeTaskModel.list)
                    }else{
                        adapter.addData(homeTaskModel.list)
                        if(homeTaskModel.has_next == 0){
                            // refresh is always false on this branch, so false is passed.
                            adapter.loadMoreEnd(refresh)
                        }else{
                            adapter.loadMoreComplete()
                        }
                    }
                } else {
                    // An empty next page ends paging as has_next == 0 does.
                    if(!refresh){
                        adapter.loadMoreEnd(refresh)
                    }
                    if (ListUtils.isEmpty(adapter.data)) {

                    }
                }
            },RxActionSubscriber.OnError { e ->
                if(!refresh){
                    pageNumber--
                    adapter.loadMoreFail()
                }
                // Turned back on after a failure too, so a failed refresh does not leave load-more
                // off.
                adapter.setEnableLoadMore(true)
            }))
    }

    override fun getLayoutId(): Int {
        return R.layout.page_task_list
    }

    override fun getScrollableView(): View? {
        // Returns null once the view is gone.
        return view?.findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        fun newInstance(type: Int): TaskListPage {
            val fragment = TaskListPage()
            val bundle = Bundle()
            // The "type" key is the one loadPage reads when it builds each request.
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
