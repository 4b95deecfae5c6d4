/*
 * Shows invite posters from the share-config request in a swipeable pager with a thumbnail strip
 * below it. Each poster is a server image with a QR code placed at a server-given position.
 * showPosters builds every poster view once and fills posterLayouts and posterImages; currentIndex
 * and savedPosterFiles are shared state that the save and share paths read to find the current
 * poster and reuse a file already written for it. Saving and sharing both snapshot the current
 * page's qr_layout frame: WeChat shares pass that bitmap directly, QQ and Qzone shares first write
 * it to a file, and each share success is reported to the server with the intent extras read in
 * onCreate.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;

import com.flyco.roundview.RoundFrameLayout;
import com.flyco.roundview.RoundTextView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MyActivity;
import com.lordenor.wxrd.bean.SharePoster;
import com.lordenor.wxrd.bean.ShareViewItem;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.dialog.xpopup.ShareImagePopup;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ImageUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.TitleBar;
import com.woodys.core.control.logcat.Logcat;
import com.woodys.core.control.util.UnitUtils;
import com.galmetra.cloudtask.R;
import com.yzq.zxinglibrary.encode.CodeCreator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邀请好友海海报
 */
public class InvitePosterActivity extends MyActivity {
    @BindView(R.id.titlebar_container)
    TitleBar titlebar_container;
    @BindView(R.id.viewPagerBrowser)
    ViewPager viewPagerBrowser;
    @BindView(R.id.left_arrows)
    ImageView leftArrows;
    @BindView(R.id.right_arrows)
    ImageView rightArrows;
    /**
     * Thumbnail strip; its children are added in the same order as the pager pages, so child i
     * stands for page i.
     */
    @BindView(R.id.mygallery)
    LinearLayout mygallery;
    @BindView(R.id.share_image)
    RoundTextView shareImage;
    @BindView(R.id.save_image)
    RoundTextView saveImage;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.share_bottom)
    LinearLayout shareBottom;

    Unbinder unbinder;

    private String taskId;
    private String from;
    private String extra;

    /**
     * Set only by the pager's onPageSelected; used to index posterLayouts and posterImages when
     * saving or sharing.
     */
    private int currentIndex = 0;
    /**
     * One prebuilt view per poster entry, reused by the pager adapter for the life of the
     * activity.
     */
    ArrayList<ViewGroup> posterLayouts = new ArrayList<>();
    /**
     * Gets a URL only for non-null poster entries, so its indices match posterLayouts only while
     * every entry is non-null.
     */
    ArrayList<String> posterImages = new ArrayList<>();
    /**
     * Keyed by poster image URL; a cached file is reused only if it still exists on disk,
     * otherwise the poster is written again.
     */
    HashMap<String, File> savedPosterFiles = new HashMap<>();
    private ShareImagePopup sharePopup;
    private BasePopupView popupView;
    private TencentQQImpl qqShare;
    private WeixinImpl weixinShare;
    /**
     * Size of the server poster list; gives the page count and marks the last page for the arrow
     * images.
     */
    private int posterCount;


    /**
     * The three values go into the intent here and are later sent unchanged by reportShareSuccess.
     */
    public static void start(Activity activity, String taskId, String from, String extra) {
        Intent intent = new Intent(activity, InvitePosterActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("from", from);
        intent.putExtra("extra", extra);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_invite_poster);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        taskId = intent.getStringExtra("task_id");
        from = intent.getStringExtra("from");
        extra = intent.getStringExtra("extra");
        // Both share helpers are fetched once here; the QQ one also needs onActivityResult
        // forwarded to it so its listener fires.
        qqShare = AuthorizeManager.get().getInstance(TencentQQImpl.class, "YOUR_QQ_APP_ID");
        weixinShare = AuthorizeManager.get().getInstance(WeixinImpl.class, com.galmetra.cloudtask.BuildConfig.WX_APP_ID);

        titlebar_container.setDisplayHome(true);
        titlebar_container.setTitle("邀请海报");
        titlebar_container.setBackListener(this::onBackClick);
        // Loading shows while the request runs; doOnNext sets it again before the subscriber
        // clears it, and an error only clears it.
        titlebar_container.showProgress(true);
        Disposable disposable = ApiClient.getApiService().share_config()
                .compose(RxSchedulers.io_main())
                .doOnNext(this::onShareConfigLoaded)
                .subscribe(response -> {
                    // The items of the response carry the poster list; the subscriber runs on the
                    // thread chosen by RxSchedulers.io_main, where showPosters builds views.
                    SharePoster shareConfig = response.getItems();
                    showPosters(shareConfig);
                    titlebar_container.showProgress(false);
                }, throwable -> {
                    titlebar_container.showProgress(false);
                });
        mCompositeDisposable.add(disposable);
    }

    private void onBackClick(View unused) {
        finish();
    }

    private void onShareConfigLoaded(BaseResponseModel model) throws Exception {
        titlebar_container.showProgress(true);
    }

    private void showPosters(SharePoster shareConfig) {
        List<SharePoster.PostersBean> posters = shareConfig.posters;
        // With no posters the pager gets no adapter and the strip stays empty, so the arrows and
        // thumbnails have nothing to switch to.
        if (ListUtils.isEmpty(posters)) {
            return;
        }
        posterCount = posters.size();
        for (int i = 0; i < posterCount; ++i) {
            // Width is the screen width minus 54dp on each side. Example: 1080px screen at density
            // 3 gives 1080 - 2 × 162 = 756px, and the height below becomes 1280 × 756 / 720 =
            // 1344px.
            int posterWidth = (int) (App.screenWidth - UnitUtils.dp2px(this, 54.0F) * 2);
            float maxWidth = posterWidth;
            // keep the 720x1280 poster aspect ratio
            int posterHeight = (int) (1280.0F * maxWidth / 720.0F);
            // Inflated with no parent, so the explicit layout params set next are the only size
            // the view gets before the pager adds it.
            FrameLayout layout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.item_poster_image, null);
            layout.setLayoutParams(new ViewGroup.LayoutParams(posterWidth, posterHeight));//定位图片大小
            FrameLayout qrContainer = layout.findViewById(R.id.qr_layout);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(posterWidth, posterHeight);
            layoutParams.gravity = Gravity.CENTER;
            qrContainer.setLayoutParams(layoutParams); // 定位图片大小

            ImageView posterImageView = layout.findViewById(R.id.image); // 绘制背景
            FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(posterWidth, posterHeight);
            ivParams.gravity = Gravity.CENTER;
            posterImageView.setLayoutParams(ivParams);
            SharePoster.PostersBean posterBean = posters.get(i);
            if (posterBean != null) {
                String posterUrl = posterBean.poster_image;
                posterImages.add(posterUrl);
                ImageLoaderHelper.get().loadImage(posterImageView, posterUrl);
                if (!TextUtils.isEmpty(posterBean.qr_url)) { // 绘制二维码
                    // The QR bitmap is generated at 100×100 and then stretched by the ImageView to
                    // qrWidth.
                    Bitmap qrBitmap = createQrBitmap(posterBean.qr_url);
                    ImageView qrImageView = new ImageView(this);
                    // size_scale and x are fractions of the poster width and y a fraction of its
                    // height. Example with 756×1344: size_scale 0.25, x 0.1, y 0.7 give a 189px
                    // code at left 75 and top 940. A value that fails to parse falls back to 0 as
                    // passed here.
                    int qrWidth = (int) (BaseDataParse.parseFloat(posterBean.size_scale, 0f) * maxWidth);
                    int qrHeight = qrWidth;
                    FrameLayout.LayoutParams qrParams = new FrameLayout.LayoutParams(qrWidth, qrHeight);
                    qrParams.leftMargin = (int) (BaseDataParse.parseFloat(posterBean.x, 0f) * maxWidth);
                    qrParams.topMargin = (int) (BaseDataParse.parseFloat(posterBean.y, 0f) * posterHeight);
                    qrImageView.setLayoutParams(qrParams);
                    qrImageView.setImageBitmap(qrBitmap);
                    qrContainer.addView(qrImageView);
                }
            }
            // Added even for a null entry, so the pager always has posterCount pages.
            posterLayouts.add(layout);
        }
        // The adapter hands out the prebuilt views instead of inflating: instantiateItem attaches
        // the stored view and destroyItem detaches it, so the same view can be attached again when
        // the page comes back.
        viewPagerBrowser.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return posterCount;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ViewGroup layout = posterLayouts.get(position);
                container.addView(layout);
                return layout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return (view == object);
            }
        });
        viewPagerBrowser.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps currentIndex in step with swipes, thumbnail taps and arrow taps alike,
                // since all of them end in a page change.
                currentIndex = position;
                highlightGalleryItem(currentIndex);
                // Position 0 is checked first, so with a single poster the left arrow shows
                // unselected and the right one selected.
                if (position == 0) {
                    leftArrows.setImageResource(R.mipmap.left_arrows_unselect);
                    rightArrows.setImageResource(R.mipmap.right_arrows_select);
                } else if (position == posterCount - 1) {
                    leftArrows.setImageResource(R.mipmap.left_arrows_select);
                    rightArrows.setImageResource(R.mipmap.right_arrows_unselect);
                } else {
                    leftArrows.setImageResource(R.mipmap.left_arrows_select);
                    rightArrows.setImageResource(R.mipmap.right_arrows_select);
                }
            }
        });
        for (int i = 0; i < posterCount; ++i) {
            SharePoster.PostersBean posterBean = posters.get(i);
            View posterItem = LayoutInflater.from(this).inflate(R.layout.item_poster_gallery, null);
            ImageView iv = posterItem.findViewById(R.id.image);
            ImageLoaderHelper.get().loadImage(iv, posterBean.poster_image);
            // A per-iteration copy is needed because the click lambda can only capture an
            // effectively final value.
            int position = i;
            posterItem.setOnClickListener(view -> onPosterClicked(position, view));
            mygallery.addView(posterItem);
        }
        // Marks the first thumbnail to match the page the pager starts on.
        highlightGalleryItem(0);
    }

    private void onPosterClicked(int position, View view) {
        viewPagerBrowser.setCurrentItem(position);
    }

    private Bitmap createQrBitmap(String qrPath) {
        // The launcher icon is decoded on every call and embedded as the QR code's centre logo.
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        return CodeCreator.createQRCode(qrPath, 100, 100, logoBitmap);
    }

    /**
     * Resets every thumbnail to no stroke and 0.9 scale, then gives the chosen one a 4dp stroke
     * and full scale. Any exception, such as an index with no child or a child lacking the round
     * frame, is logged and swallowed.
     */
    private void highlightGalleryItem(int index) {
        try {
            int childCount = mygallery.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                RoundFrameLayout selectLayout = mygallery.getChildAt(i).findViewById(R.id.roundFrameLayout);
                selectLayout.getDelegate().setStrokeWidth(0);
                selectLayout.setScaleX(0.9f);
                selectLayout.setScaleY(0.9f);

            }
            final RoundFrameLayout lay = mygallery.getChildAt(index).findViewById(R.id.roundFrameLayout);
            lay.getDelegate().setStrokeWidth(UnitUtils.dp2px(this, 4.0F));
            lay.setScaleX(1);
            lay.setScaleY(1);
        } catch (Exception e) {
            Logger.e(e, "");
        }
    }

    /**
     * Left stops at page 0; right adds one while the index is below posterCount, and the pager
     * animates to the result.
     */
    private void switchPage(boolean isLeft) {
        int targetIndex = currentIndex;
        if (isLeft) {
            if (targetIndex > 0) {
                --targetIndex;
            }
        } else {
            if (targetIndex < posterCount) {
                ++targetIndex;
            }
        }
        viewPagerBrowser.setCurrentItem(targetIndex, true);
    }

    @OnClick({R.id.left_arrows, R.id.right_arrows, R.id.share_image, R.id.save_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_arrows:
                switchPage(true);
                break;
            case R.id.right_arrows:
                switchPage(false);
                break;
            case R.id.share_image:
                // These keys are compared with item.share_platform in the click handler below, so
                // both sides must use the same strings.
                String[] shareTypes = new String[]{"WEIXIN", "QQ", "WEIXIN_CIRCLE", "QZONE"};
                sharePopup = new ShareImagePopup(this, shareTypes, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The snapshot is taken on each platform tap from whichever page is
                        // current at that moment.
                        Bitmap bitmap = getPosterBitmap();
                        String shareUrl = "";
                        ShareInfo shareInfo = new ShareInfo(bitmap, shareUrl);
                        ShareViewItem item = (ShareViewItem) sharePopup.getShareAdapter().getItem(position);
                        // WeChat and Moments share the bitmap directly and treat the callback as
                        // success; QQ and Qzone need a file, so they go through
                        // getPosterFileObservable and learn the result through the auth listener.
                        switch (item.share_platform) {
                            case "WEIXIN":
                                weixinShare.share(InvitePosterActivity.this,
                                        6, shareInfo, () -> shareWxPic());
                                break;
                            case "WEIXIN_CIRCLE":
                                weixinShare.share(InvitePosterActivity.this,
                                        8, shareInfo, () -> shareWeixinCircle());
                                break;
                            case "QQ":
                                // The listener is set before sharing because the QQ helper reports
                                // the outcome later, via onActivityResult; success reports to the
                                // server and shows a toast, and cancel and failure show different
                                // toasts.
                                qqShare.setAuthListener(new AuthListener() {
                                    @Override
                                    public void onComplete(Object obj) {
                                        Logger.i("share to qq image success %s", obj);
                                        reportShareSuccess();

                                        ToastUtils.showSuccess(App.getFormattedString(R.string.wx_shareacitivy_share_suc2));
                                    }

                                    @Override
                                    public void onFail(boolean cancel, Exception throwable) {
                                        Logger.e("share to qq image onFail %s", cancel);
                                        if (cancel) {
                                            ToastUtils.showFailure("分享取消");
                                        } else {
                                            ToastUtils.showFailure(App.getFormattedString(R.string.share_fail));
                                        }
                                    }
                                });
                                // The snapshot is taken when this observable is built; the file is
                                // written when it is subscribed, on the schedulers io_main
                                // applies.
                                getPosterFileObservable().compose(RxSchedulers.io_main())
                                        .subscribe(file -> shareQqImage(shareInfo, file),
                                                throwable -> showShareError(throwable));
                                break;
                            case "QZONE":
                                qqShare.setAuthListener(new AuthListener() {
                                    @Override
                                    public void onComplete(Object obj) {
                                        Logger.i("share to qzone image success %s", obj);
                                        reportShareSuccess();
                                        ToastUtils.showSuccess(App.getFormattedString(R.string.wx_shareacitivy_share_suc2));
                                    }

                                    @Override
                                    public void onFail(boolean cancle, Exception ex) {
                                        Logger.e("share to qzone image onFail %s", cancle);
                                        if (cancle) {
                                            ToastUtils.showFailure("分享取消");
                                        } else {
                                            ToastUtils.showFailure(App.getFormattedString(R.string.share_fail));
                                        }
                                    }
                                });
                                getPosterFileObservable().compose(RxSchedulers.io_main())
                                        .subscribe(file -> shareQzoneImage(shareInfo, file),
                                                throwable -> {
                                                    ToastUtils.show("分享失败，请重试");
                                                });
                                break;
                        }
                    }

                    private void showShareError(Throwable throwable) throws Exception {
                        ToastUtils.show("分享失败，请重试");
                    }

                    private void onQqShareDone() {
                    }

                    private void onQzoneShareDone() {
                    }

                    // Run as the WeChat Moments share callback: closes the popup, reports the
                    // share to the server and shows the success toast.
                    private void shareWeixinCircle() {
                        dismissPopup();
                        Logger.i("share WEIXIN_CIRCLE pic");
                        reportShareSuccess();
                        ToastUtils.showSuccess(App.getFormattedString(R.string.wx_shareacitivy_share_suc2));
                    }

                    // Attaches the written file to the share info, which the QQ helper needs in
                    // place of the bitmap, before starting the Qzone share.
                    private void shareQzoneImage(ShareInfo shareInfo, File saveFile) throws Exception {
                        shareInfo.image = saveFile;
                        qqShare.share(InvitePosterActivity.this,
                                9, shareInfo, () -> onQzoneShareDone());
                    }

                    // Run as the WeChat share callback, with the same close, report and toast
                    // steps as the Moments one.
                    private void shareWxPic() {
                        Logger.i("share WX_PIC");
                        dismissPopup();
                        reportShareSuccess();
                        ToastUtils.showSuccess(App.getFormattedString(R.string.wx_shareacitivy_share_suc2));
                    }

                    // Same as the Qzone path but with the QQ share type; the result arrives
                    // through the auth listener set above.
                    private void shareQqImage(ShareInfo shareInfo, File saveFile) throws Exception {
                        shareInfo.image = saveFile;
                        qqShare.share(InvitePosterActivity.this,
                                10, shareInfo, () -> onQqShareDone());
                    }
                });
                // Kept in popupView so dismissPopup and onActivityResult can close it; an outside
                // touch does not dismiss it, while back does.
                popupView = new XPopup.Builder(this)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(true)
                        .asCustom(sharePopup)
                        .show();
                break;
            case R.id.save_image:
                // Saving needs write-storage permission first; the grant result goes to saveImage
                // and an error is only logged.
                new RxPermissions(this).request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> saveImage(granted),
                                throwable -> {
                                    logShowError(throwable);
                                });
                break;
        }
    }

    /**
     * A poster already written and still on disk is not saved again. Otherwise the bitmap is
     * captured here, on the calling thread, and only the file write runs on the background thread
     * from RunUtils; a null snapshot shows the loading message instead.
     */
    private void saveImage(Boolean granted) throws Exception {
        if (granted) {
            String posterUrl = posterImages.get(currentIndex);
            File cacheFile = savedPosterFiles.get(posterUrl);
            if (cacheFile != null && cacheFile.exists()) {
                ToastUtils.show("已保存");
            } else {
                Bitmap bitmap = getPosterBitmap();
                if (bitmap == null) {
                    ToastUtils.showResource(R.string.image_loaded);
                } else {
                    RunUtils.runAsync(() -> {
                        savePosterImage(bitmap, posterUrl);
                    });
                }
            }
        } else {
            ToastUtils.show("请打开手机管家，授予App读写手机存储权限");
        }
    }

    /**
     * The file name is the URL's hash code plus ".png", so the same URL maps to the same name, and
     * a negative hash yields a name such as "-42.png". The file is cached only if a non-empty path
     * comes back and the file exists; otherwise nothing is shown.
     */
    private void savePosterImage(Bitmap bitmap, String posterUrl) {
        String saveUrl = ImageUtils.saveBitmap(App.getAppContext(), bitmap, posterUrl.hashCode() + ".png", true);
        if (!TextUtils.isEmpty(saveUrl)) {
            File saveFile = new File(saveUrl);
            if (saveFile.exists()) {
                savedPosterFiles.put(posterUrl, saveFile);
                ToastUtils.showResource(R.string.save_image_success_2);
            }
        }
    }

    private static void logShowError(Throwable throwable) throws Exception {
        Logcat.error(throwable, "showWebImage iv_download");
    }

    /**
     * The server call runs on its own: its result is ignored and an error is only logged, so share
     * toasts never wait on it.
     */
    private void reportShareSuccess() {
        ApiClient.getApiService().share_success(taskId, from, extra)
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(items -> {
                }, throwable -> {
                    Logger.e(throwable, "share_success error");
                }));
    }

    /**
     * Capturing the bitmap outside Observable.create ties the snapshot to the page current at call
     * time, not at subscription.
     */
    private Observable<File> getPosterFileObservable() {
        Bitmap bitmap = getPosterBitmap();
        return Observable.create(emitter -> emitPosterFile(emitter, bitmap));
    }

    /**
     * Emits the cached file for the current poster when it still exists. Otherwise it writes the
     * poster, captured on the calling (main) thread, and caches it. An empty path or a missing file
     * is reported as an error.
     */
    private void emitPosterFile(ObservableEmitter<File> emitter, Bitmap bitmap) throws Exception {
        String posterPath = posterImages.get(currentIndex);
        File cacheFile = savedPosterFiles.get(posterPath);
        if (cacheFile != null && cacheFile.exists()) {
            emitter.onNext(cacheFile);
        } else {
            String saveUrl = ImageUtils.saveBitmap(App.getAppContext(), bitmap, posterPath.hashCode() + ".png", false);
            if (!TextUtils.isEmpty(saveUrl)) {
                File saveFile = new File(saveUrl);
                if (saveFile.exists()) {
                    savedPosterFiles.put(posterPath, saveFile);
                    emitter.onNext(saveFile);
                } else {
                    emitter.onError(new Exception("没有保存成功"));
                }
            } else {
                emitter.onError(new Exception("没有保存成功"));
            }
        }
        // After onError the emitter ignores this call, so a subscriber sees either one file then
        // completion or only the error.
        emitter.onComplete();
    }

    /**
     * Captures the current page's qr_layout frame, which holds the QR views added in showPosters.
     * createBitmap copies the drawing-cache bitmap because that bitmap belongs to the view and is
     * released when the cache is turned off on the next line.
     */
    private Bitmap getPosterBitmap() {
        View qrLayout = posterLayouts.get(currentIndex).findViewById(R.id.qr_layout);
        // 设置缓存
        qrLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(qrLayout.getDrawingCache());
        qrLayout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Closing the popup and forwarding to the QQ helper lets its auth listener report the share
     * result set before sharing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        dismissPopup();
        if (qqShare != null) {
            qqShare.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The popup exists only after the share button has been tapped, hence the null check.
     */
    private void dismissPopup() {
        if (popupView != null) {
            popupView.dismiss();
        }
    }
}
