/*
 * Hosts a tab strip and pager of channel feeds, in news mode or video mode chosen by a fragment
 * argument. onActivityCreated reads the mode and sizes the fake status bar, then builds the
 * channel list. In news mode the list comes from the local database, possibly after uploading
 * local channel changes, then from the my_channels request, with fallbacks to the stored list, the
 * database or a bundled asset. In video mode it comes from cached JSON or ChannelUtils. Every path
 * ends in showChannels, which builds the pager and tab adapters over the same list and binds the
 * indicator. onPageSelected debounces a load action to the selected page and tracks
 * currentPosition, while the Otto handlers add, replace or select tabs and refresh the hot-search
 * hint.
 */
package com.lordenor.wxrd.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.StatusBarUtil;

import com.flyco.roundview.RoundTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.bean.HotSearchInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.ChannelClickEvent;
import com.lordenor.wxrd.event.ChannelSelectedEvent;
import com.lordenor.wxrd.event.ChannelSubscribeEvent;
import com.lordenor.wxrd.event.ImageModeChangeEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.NotifyChannelEvent;
import com.lordenor.wxrd.event.NotifyChannelFromServerEvent;
import com.lordenor.wxrd.event.RemoveActionEvent;
import com.lordenor.wxrd.event.UpdateSysConfigEvent;
import com.lordenor.wxrd.list.adapter.SimpleFragmentStatePagerAdapter;
import com.lordenor.wxrd.list.recycler.MagicTabItemAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.model.Constans;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ChannelUtils;
import com.lordenor.wxrd.util.FileUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.widget.CustomViewPager;
import com.woodys.core.control.netstatus.NetCheckUtils;
import com.galmetra.cloudtask.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 首页(资讯页)
 *
 */
public class ArticleFragment extends MyFragment implements ViewPager.OnPageChangeListener, OperatListener {

	/**
	 * Argument key written by newVideoInstance and read in onActivityCreated.
	 */
	private static final String KEY_IS_VIDEO = "isVideo";

	private boolean isVideoMode;//是否为视频模式

	@BindView(R.id.rl_tab_layout)
	MagicIndicator mTabMagicIndicator;

	@BindView(R.id.fake_status_bar)
	View fake_status_bar;

	@BindView(R.id.tab_layout_parent_view)
	View tabLayoutParentView;

	@BindView(R.id.view_crouton)
	FrameLayout croutonView;

	@BindView(R.id.iv_add_category)
	ImageView iv_add_category;

	/**
	 * Delay in milliseconds before a selected page receives its load action. A newer selection
	 * inside this window cancels the pending one.
	 */
	private static final int PAGE_SWITCH_DELAY = 200;

	@BindView(R.id.rl_home_search)
	RelativeLayout rlHomeSearch;
	@BindView(R.id.textView_hot_search)
	RoundTextView textView_hot_search;
	/**
	 * First name from the hot_search config. Once it is non-empty, initHotSearch formats it again
	 * instead of reloading it.
	 */
	private String hotSearchText;//热词

	@BindView(R.id.vp_content)
	CustomViewPager mViewPager;

	private SimpleFragmentStatePagerAdapter pagerAdapter;
	private MagicTabItemAdapter tabAdapter;

	/**
	 * The previously selected index, used to post RemoveActionEvent for the page being left.
	 * onPageSelected updates it only at its end.
	 */
	private int currentPosition;//当前选中页面索引
	/**
	 * The last posted load runnable, kept so a quicker next selection can remove it from the
	 * indicator's queue.
	 */
	private Runnable pendingSwitch;
	/**
	 * If the bundle has no KEY_IS_VIDEO entry, getBoolean returns false and the fragment runs in
	 * news mode.
	 */
	public static ArticleFragment newInstance(Bundle bundle) {
		ArticleFragment f = new ArticleFragment();
		f.setArguments(bundle);
		return f;
	}

	public static ArticleFragment newVideoInstance(boolean isVideo) {
		Bundle b = new Bundle();
		b.putBoolean(KEY_IS_VIDEO, isVideo);
		ArticleFragment f = new ArticleFragment();
		f.setArguments(b);
		return f;
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Binding happens here, so onActivityCreated and onViewCreated can use the @BindView
		// fields.
		View inflate = inflater.inflate(R.layout.fragment_article_home, container, false);
		ButterKnife.bind(this, inflate);
		return inflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without arguments, isVideoMode keeps its default of false.
		if (getArguments() != null)
			isVideoMode = getArguments().getBoolean(KEY_IS_VIDEO);
		// On KitKat and below the bar is hidden, although its height and colour are still set
		// below.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			fake_status_bar.setVisibility(View.GONE);
		}
		ViewGroup.LayoutParams layoutParams = fake_status_bar.getLayoutParams();
		layoutParams.height = StatusBarUtil.getStatusBarHeight(getContext());
		fake_status_bar.setLayoutParams(layoutParams);
		//修改背景色
		fake_status_bar.setBackgroundColor(isVideoMode ? App.getColorRes(com.woodys.core.R.color.white)
				: App.getColorRes(R.color.app_color_2));

			// The search bar is shown only in news mode.
			rlHomeSearch.setVisibility( isVideoMode?View.GONE:View.VISIBLE);

			if (!isVideoMode) {
				initHomeData();
			} else {
				setupVideoMode();
			}

		//加载热搜词
		initHotSearch();
	}

	/**
	 * 加载热搜词
	 */
	private void initHotSearch(){
		// With no cached word, a placeholder is shown and the word is loaded from the database.
		// Otherwise the cached word is formatted straight away.
		if (TextUtils.isEmpty(hotSearchText)) {
			loadHotSearch(textView_hot_search);
		}else {
			textView_hot_search.setText(App.getFormattedString(R.string.hot_search_hint,hotSearchText));
		}
		textView_hot_search.setOnClickListener(v -> openSearch(v));
	}
	private void openSearch(View v){
		Bundle bundle=new Bundle();
		// An empty string is passed instead of null when no hot word has loaded yet.
		bundle.putString("hot_text", TextUtils.isEmpty(hotSearchText)?"":hotSearchText);
		MoreActivity.startFragment(getActivity(),ComprehensiveSearchFragment.class,bundle);
	}

	/**
	 * 获取热搜词
	 */
	private void loadHotSearch(TextView tv_search) {
		// The placeholder stays if the config read fails, because errors are only printed.
		tv_search.setText(App.getFormattedString(R.string.search_like));
		DbHelper.getConfig("hot_search")
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(listStr -> showHotSearch(tv_search,listStr), Throwable::printStackTrace);
	}

	private void showHotSearch(TextView tv_search, String listStr) throws Exception{
		// Only the first entry is used. An empty list leaves both the placeholder and
		// hotSearchText unchanged.
		ArrayList<HotSearchInfo> searchInfos = JsonUtils.parseList(listStr, HotSearchInfo.class);
		if (!ListUtils.isEmpty(searchInfos)) {
			hotSearchText = searchInfos.get(0).name;
			tv_search.setText(App.getFormattedString(R.string.hot_search_hint, hotSearchText));
		}
	}

	private void setupVideoMode() {
		iv_add_category.setVisibility(View.GONE);
		SP2Util.putString("VIDEO_TYPE", "1");

		loadVideoChannels();
	}

	private void loadVideoChannels() {
		String jsonData = SP2Util.getString("video_channel");
		// With cached JSON, the cached channels are shown at once and a network request still
		// runs, but its list is discarded by ignoreChannelList. Without a cache, the network
		// result or the one-tab fallback is shown.
		if(TextUtils.isEmpty(jsonData)){
			ChannelUtils.loadChannels(this::showChannels, this::fallbackToDefaultChannel);
		}else{
			List<ChannelItem> list = JsonUtils.parseList(jsonData, ChannelItem.class);
			showChannels(list);
			ChannelUtils.loadChannels(ArticleFragment::ignoreChannelList,ArticleFragment::printError);
		}
	}

	/**
	 * Builds a single tab with id 0, named from preference key 222 or "精选" by default.
	 */
	private void fallbackToDefaultChannel(boolean isNetworkError, HttpException e) {
		ArrayList<ChannelItem> list = new ArrayList<>();
		String jingXuan = PrefernceUtils.getStringOrDefault(222,"精选");
		ChannelItem other_item = new ChannelItem(0, jingXuan, 0);/*中文硬编码*/
		list.add(0, other_item);
		showChannels(list);
	}

	private static void ignoreChannelList(List<ChannelItem> list){}

	private static void printError(boolean isNetworkError, HttpException e){
		e.printStackTrace();
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.iv_add_category).setOnClickListener(v -> openChannelEditor(v));
	}

	private void openChannelEditor(View v){
		MoreActivity.startFragment(getActivity(), ChannelEditFragment.class, null);
	}

	/**
	 * Offline, the locally stored channels are shown without any request. Online, when
	 * App.channelsUploaded is set, local changes are uploaded first. Every error path still ends in a
	 * my_channels fetch or a local fallback.
	 */
	private void initHomeData() {
		Loger.e(this, "初始化首页数据");
		// A snapshot of the stored channels ordered by sort. It is carried through every later
		// step as the fallback list.
		final ArrayList<ChannelItem> list = new ChannelItem().getLists(null, null, "sort ASC");

		if (!NetCheckUtils.isConnected(getActivity())) {
			loadLocalChannels(list);
			return;
		}

		// When App.channelsUploaded is false, the upload step is skipped and the server list is
		// fetched directly. A failed database query also goes straight to the fetch.
		if (App.channelsUploaded) {
			// The fresh query result t is what gets uploaded, while the earlier snapshot list
			// stays the fallback.
			DbHelper.queryItems(new ChannelItem(),null, null, "sort ASC", t -> uploadChannelChanges(list, t), e -> onUploadError(list, e));
		} else {
			loadChannelsFromServer(list);
		}
	}

	private void onUploadError(ArrayList<ChannelItem> list, Throwable e) {
		loadChannelsFromServer(list);
	}

	private void uploadChannelChanges(final ArrayList<ChannelItem> old, final ArrayList<ChannelItem> list) throws Exception {
		JsonArray array = new JsonArray();

		// With no stored channels there is nothing to upload, so the server list is fetched
		// directly.
		if (!ListUtils.isEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				ChannelItem channel = list.get(i);
				// The is_del value sent comes from isNew (1 when isNew), not from channel.is_del,
				// which is only reset on the in-memory item.
				channel.is_del = 0;
				JsonObject item = new JsonObject();
				item.addProperty("cat_id", channel.id);
				item.addProperty("is_del", channel.isNew ? 1 : 0);
				array.add(item);
			}
			// Success and failure both continue to the my_channels fetch with the old snapshot as
			// fallback.
			RxHttp.call(this, "update_channels", t -> onChannelsUploaded(old, t), (isNetworkError, e) -> onChannelsUploadFailed(old, isNetworkError, e), array.toString());
		}
		else {
			loadChannelsFromServer(old);
		}
	}

	private void onChannelsUploaded(ArrayList<ChannelItem> old, HttpResponse t) {
		App.channelsUploaded = true;
		loadChannelsFromServer(old);
	}

	private void onChannelsUploadFailed(ArrayList<ChannelItem> old, boolean isNetworkError, HttpException e) {
		loadChannelsFromServer(old);
	}

	private void loadChannelsFromServer(ArrayList<ChannelItem> local) {
		RxHttp.callItems("my_channels", ChannelItem.class, (list, next, extra) -> onServerChannels(local, list, next, extra),
				(isNetworkError, e) -> onServerChannelsError(local, isNetworkError, e));
	}

	private void onServerChannels(ArrayList<ChannelItem> local, ArrayList<ChannelItem> datas, Boolean next, Map<String, String> extra) {
		ArrayList<ChannelItem> list = datas;
		// A null response falls back to the local snapshot.
		if (list == null) {
			loadLocalChannels(local);
			return;
		} else {

			datas = new ArrayList();

			// Deleted channels are skipped, and sort is offset from the index in the server list,
			// gaps included. For [A, B(is_del=1), C], A gets 10000 and C gets 10002.
			for (int i = 0; i < list.size(); i++) {
				ChannelItem channel = list.get(i);
				if (channel.is_del != 1) {
					channel.sort = i + 10000;
					datas.add(channel);
				}
			}

			String jingXuan = PrefernceUtils.getStringOrDefault(221,"精选");
			ChannelItem other_item = new ChannelItem(0, jingXuan, 0);/*中文硬编码*/
			// The fixed tab with id 0 is put at index 0, ahead of all server channels.
			datas.add(0, other_item);

			if(ListUtils.isEmpty(datas)){
				loadLocalChannels(local);
			}else{
				showChannels(datas);
			}

			// The list shown, including the prepended tab, is written to the CHANNEL table.
			DbHelper.insertItems(MyTable.CHANNEL, datas, true);
		}
	}

	private void onServerChannelsError(ArrayList<ChannelItem> local, boolean isNetworkError, HttpException e) {
		loadLocalChannels(local);
	}

	private void loadLocalChannels(ArrayList<ChannelItem> list) {
		// A null or empty list falls through to the database load. Any other list is shown as it
		// is.
		if (list == null || (list.isEmpty() && list.size() <= 1)) {
			// loadChannelsFromFile is handed to DbHelper as the asset-based loader, and whatever
			// list DbHelper produces goes to reloadChannels.
			DbHelper.loadItems(MyTable.CHANNEL, () -> loadChannelsFromFile(), s -> reloadChannels(s), true);
		} else {
			showChannels(list);
		}
	}

	private static List loadChannelsFromFile() {
		String s = FileUtils.readAsset(App.getAppResources(), "config/0_item.json");
		List<ChannelItem> list = JsonUtils.parseList(s, ChannelItem.class);
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				// Sort follows asset order, so the third entry gets sort 2. A list that fails to
				// parse is returned as null.
				list.get(i).sort = i;
			}
		}
		return list;
	}

	private void reloadChannels(List list) throws Exception {
		showChannels(list);
	}

	public void showChannels(List<ChannelItem> list) {
		// Database and network callbacks can arrive after the fragment is detached. Without a
		// host, getChildFragmentManager in setupPager would throw.
		if (!isAdded()) {
			return;
		}
		RunUtils.run(() -> {setupPager(list);});

	}

	/**
	 * The pager adapter and the tab adapter are both built over this same list, so tab index i and
	 * page index i refer to the same channel.
	 */
	private void setupPager(List list) {
		//加载文章列表
		pagerAdapter = new SimpleFragmentStatePagerAdapter(getChildFragmentManager(), list, this.croutonView, isVideoMode);

		if (!ListUtils.isEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				ChannelItem channelItem = (ChannelItem) list.get(i);
				// The first channel named "精选" or "推荐" sets the global Constans.CHANNEL_ID. If no
				// channel matches, the previous value stays.
				if ("精选".equals(channelItem.name) || "推荐".equals(channelItem.name)) {
					Constans.CHANNEL_ID = String.valueOf(channelItem.id);
					break;
				}
			}
		}

		mViewPager.setAdapter(pagerAdapter);
		// The listener is added before the manual onPageSelected(0) below, because ViewPager does
		// not report the initial page when an adapter is set.
		mViewPager.addOnPageChangeListener(this);

		CommonNavigator navigator = new CommonNavigator(getContext());
		navigator.setSkimOver(true);
		//给横向tab设置数据
		tabAdapter = new MagicTabItemAdapter(mViewPager, isVideoMode, list);

		navigator.setAdapter(tabAdapter);
		mTabMagicIndicator.setNavigator(navigator);
		//将指示器和Vpager绑定
		ViewPagerHelper.bind(mTabMagicIndicator, mViewPager);
		//手动调用一次onPageSelected
		onPageSelected(0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//emtpy body.
	}
	@Override
	public void onPageSelected(int position) {
		// Selections that arrive before setupPager, or while the tab list is empty, are ignored.
		if (tabAdapter == null || tabAdapter.isEmpty() )
			return;

		final ChannelItem item = tabAdapter.getItem(position);

		//新增滑动延迟
		if (item != null) {
			//防抖处理
			if (pendingSwitch != null) {
				mTabMagicIndicator.removeCallbacks(pendingSwitch);
			}
			// Debounce: if pages 1 and then 2 are selected within 200 ms, the load for 1 is
			// removed and only page 2 receives action 1. The analytics event below still fires for
			// both.
			mTabMagicIndicator.postDelayed(pendingSwitch = () -> loadChannelPage(item,position), PAGE_SWITCH_DELAY);
			UMUtils.onEvent("category", item.name);
		}

		Loger.log("position:" + position + " lastPosition:" + currentPosition);

		//广播移除标识
		ChannelItem lastItem = tabAdapter.getItem(currentPosition);
		// This is posted even when position equals currentPosition, so the first call with 0 posts
		// a removal for tab 0 itself.
		if (null != lastItem) {
			BusProvider.post(new RemoveActionEvent(lastItem.id));
		}

		currentPosition = position;
		//给Tab设置选中

		tabAdapter.setSelectedPosition(position);

		tabAdapter.notifyDataSetChanged();
	}

	private void loadChannelPage( ChannelItem item,int position) {
		Bundle bundle = new Bundle();
		bundle.putString("id", String.valueOf(item.id));
		bundle.putString("name", item.name);
		bundle.putInt("current_position",position);
		// Action code 1 carries the channel id, name and position to the page at that index.
		pagerAdapter.sendAction(position, 1, bundle);
	}

	public int getCurrentPosition()
	{
		return currentPosition;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		//empty body.
	}
	@Override
	public void operate(int code, Bundle data) {
		switch (code) {
			case 2:
				if (pagerAdapter != null) {
					// last is captured before the loop because onPageSelected overwrites
					// currentPosition. With currentPosition 3, pages 2 and then 3 are reselected,
					// and the debounce keeps only page 3's load. At 0, index -1 is skipped.
					for (int i = currentPosition - 1, last = currentPosition; i <= last; i++) {
						if (i < 0)
							continue;
						onPageSelected(i);
					}
				}
				break;
			case 4:
				if (pagerAdapter != null) {
					// Code 4 is forwarded unchanged to the current page. Any code other than 2 or
					// 4 is ignored.
					pagerAdapter.sendAction(currentPosition, code, data);
				}
				break;
		}
	}

	@Subscribe
	public void onChannelSubscribeEvent(ChannelSubscribeEvent event) {
		if (event == null)
			return;

		// Only subscriptions in news mode add a tab. The item is appended to both adapters so tab
		// and page indices stay aligned.
		if (event.item != null && event.subscribed && !isVideoMode) {
			ChannelItem item = event.item;
			tabAdapter.addItem(item);
			pagerAdapter.addItem(item);
			tabAdapter.notifyDataSetChanged();
			pagerAdapter.notifyDataSetChanged();
			onPageSelected(currentPosition);
		}
	}

    /**
     * 频道点击事件
     */
	@Subscribe
    public void onChannelItemClickEvent(ChannelClickEvent event) {
	    if(event!=null&&event.item!=null&&tabAdapter!=null&&mViewPager!=null&&!isVideoMode){
            int indexOfItem = tabAdapter.indexOfItem(event.item);
            // A channel not found among the tabs selects the first tab.
            mViewPager.setCurrentItem(indexOfItem < 0 ? 0 : indexOfItem);
        }

    }


	@Subscribe
	public void onNotifyChannelEvent(NotifyChannelEvent event) {
		if (event == null || isVideoMode) {
			return;
		}

		List<ChannelItem> lists = event.items;
		if (lists != null && !lists.isEmpty()) {
			int currentItem = mViewPager.getCurrentItem();
			// The index of the channel now shown, looked up in the new list with List.indexOf.
			int lastIndex = lists.indexOf(tabAdapter.getItem(currentItem));

			tabAdapter.replaceItems(lists);
			pagerAdapter.replaceItems(lists);


			// If that channel is still at index 3, it stays selected. If it is gone (-1), the view
			// jumps to tab 0 without animation.
			if (lastIndex > 0 && lastIndex < lists.size()) {
				currentPosition = lastIndex;
				mViewPager.setCurrentItem(lastIndex, false);
				onPageSelected(lastIndex);
			} else {
				currentPosition = 0;
				mViewPager.setCurrentItem(0, false);
				onPageSelected(0);
			}
		}
	}


	@Subscribe
	public void onNetChangeEvent(NetEvent event) {

	}

	@Subscribe
	public void onNotifyChannelFromServerEvent(NotifyChannelFromServerEvent event) {
		// Errors are dropped. On success the list is rebuilt as in onServerChannels but not saved,
		// and is applied through onNotifyChannelEvent, which does nothing in video mode.
		RxHttp.callItems("my_channels", ChannelItem.class, (list, next, extra) -> onServerChannelsRefreshed(list, next, extra),
				(isNetworkError, e) -> ignoreChannelError(isNetworkError, e));
	}

	private void onServerChannelsRefreshed(ArrayList<ChannelItem> list, Boolean next, Map<String, String> extra) {
		if (list != null) {
			List<ChannelItem> datas = new ArrayList();

			for (int i = 0; i < list.size(); i++) {
				ChannelItem channel = list.get(i);
				if (channel.is_del != 1) {
					channel.sort = i + 10000;
					datas.add(channel);
				}
			}

			// This uses preference key 221, the same key onServerChannels uses.
			String jingXuan = PrefernceUtils.getStringOrDefault(221, "精选");
			ChannelItem other_item = new ChannelItem(0, jingXuan, 0);/*中文硬编码*/
			datas.add(0, other_item);

			if (!ListUtils.isEmpty(datas)) {
				onNotifyChannelEvent(new NotifyChannelEvent(datas));
			}
		}
	}

	private static void ignoreChannelError(boolean isNetworkError, HttpException e){
	}

	@Override
	public void onDestroy() {
		//反注册
		BusProvider.unregister(tabAdapter);
		super.onDestroy();
	}

	@Subscribe
	public void onImageModeChangeEvent(ImageModeChangeEvent event) {
	}

	/**
	 * 切换到指定频道
	 */
	@Subscribe
	public void onChannelItemClickEvent(ChannelSelectedEvent event) {
		// Ids of zero or below are ignored, so the prepended tab with id 0 cannot be selected
		// through this event.
		if(event==null||event.channelId<=0||tabAdapter==null){
			return;
		}
		int count = tabAdapter.getSize();
		for (int i = 0; i < count; i++) {
			ChannelItem tabItem = tabAdapter.getItem(i);
			// The first tab with a matching id wins, and an unknown id leaves the selection
			// unchanged.
			if (tabItem != null && event.channelId == tabItem.id){
				mViewPager.setCurrentItem(i);
				break;
			}
		}
	}

	@Subscribe
	public void onUpdateSysConfigEvent(UpdateSysConfigEvent event){
		// After a config update, the word is reloaded only if none is cached yet. Otherwise the
		// cached word is shown again.
		initHotSearch();
	}

}
