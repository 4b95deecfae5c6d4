package cn.callerio.news.helper;

import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.bean.ad.AdStrategy;
import com.lordenor.wxrd.ui.dialog.AdDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads ads ahead for one ad place (e.g. "ARTICLE"), trying the place's slots from the ad
 * strategy in order until one fills.
 */
public class AdHelper {

    private static AdStrategy adStrategy;
    private static final HashMap<String, AdHelper> helpers = new HashMap<>();

    private final String place;
    private final LinkedList<AdExpend> ads = new LinkedList<>();
    private boolean loading;

    private AdHelper(String place) {
        this.place = place;
    }

    public static void setAdStrategy(AdStrategy strategy) {
        adStrategy = strategy;
    }

    public static AdHelper get(String place) {
        AdHelper helper = helpers.get(place);
        if (helper == null) {
            helper = new AdHelper(place);
            helpers.put(place, helper);
        }
        return helper;
    }

    /**
     * Drops every place's loaded ads.
     */
    public static void destroy() {
        helpers.clear();
    }

    /**
     * Loads one ad for the place, unless a load is running.
     */
    public void preload() {
        if (loading) {
            return;
        }
        List<AdPosition> positions = adStrategy == null || adStrategy.strategy == null
                ? null : adStrategy.strategy.get(place);
        if (positions == null || positions.isEmpty()) {
            return;
        }
        loading = true;
        load(new ArrayList<>(positions), 0);
    }

    private void load(List<AdPosition> positions, int index) {
        if (index >= positions.size()) {
            loading = false;
            return;
        }
        AdDialogUtils.loadAd(positions.get(index), ad -> {
            if (ad != null) {
                ads.add(ad);
                loading = false;
            } else {
                load(positions, index + 1);
            }
        });
    }

    /**
     * @return the oldest loaded ad, or null when none is loaded; another is loaded in its place
     */
    public AdExpend poll() {
        AdExpend ad = ads.poll();
        preload();
        return ad;
    }
}
