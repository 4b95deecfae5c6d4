package cn.callerio.news.helper;

import android.widget.ListView;

import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.woodys.core.control.logcat.Logcat;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Puts the ads loaded ahead for an ad place (AdHelper) into an article list.
 */
public class AdInsertHelper {

    private static final AdInsertHelper instance = new AdInsertHelper();

    public static AdInsertHelper getInstance() {
        return instance;
    }

    /**
     * Takes the place's next loaded ad for the list; with none loaded the list stays as it is.
     */
    public void insertAds(CompositeDisposable disposable, HomeListAdapter adapter, ListView listView,
                          boolean isVideo, String place) {
        AdExpend ad = AdHelper.get(place).poll();
        if (ad == null || adapter == null || listView == null) {
            return;
        }
        ad.isVideo = isVideo;
        // HomeListAdapter has no ad row yet, so a loaded ad is only reported.
        Logcat.tag("AdInsertHelper").logFormat("ad for %s not shown: the list has no ad row", place);
    }
}
