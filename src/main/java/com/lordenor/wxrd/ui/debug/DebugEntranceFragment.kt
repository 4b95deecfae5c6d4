/*
 * A debug screen whose buttons each launch one feature by hand with fixed test inputs. These are
 * two third-party task and ad pages, the invite poster, a barcode test screen, a WeChat payment of
 * 0.01, the update dialog with a hand-made Version, and PlayerActivity with a sample CenterPopup.
 * All click handlers are set in onViewCreated, which also logs the device id and MAC address read
 * by getDeviceInfo.
 */
package com.lordenor.wxrd.ui.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mdad.sdk.mduisdk.AdManager
import com.orhanobut.logger.Logger
import com.umeng.commonsdk.statistics.common.DeviceConfig
import com.lordenor.wxrd.App
import com.lordenor.wxrd.activity.PlayerActivity
import com.lordenor.wxrd.bean.CenterPopup
import com.lordenor.wxrd.bean.Version
import com.lordenor.wxrd.ui.InvitePosterActivity
import com.lordenor.wxrd.ui.TitleBarFragment
import com.lordenor.wxrd.ui.debug.zxing_test.ZxingMainActivity
import com.lordenor.wxrd.ui.dialog.UpdateDialog
import com.lordenor.wxrd.util.MiitHelper
import com.lordenor.wxrd.util.WebViewUtils
import com.lordenor.wxrd.widget.DivideTextView
import com.elririo.sdklibrary.helper.XQADPage
import com.elririo.sdklibrary.helper.XQADPageConfig
import com.galmetra.cloudtask.R

/**
 * 页面跳转入口页 (测试主页面)
 */
class DebugEntranceFragment : TitleBarFragment() {

    /**
     * Inflated without attaching to container; the returned view becomes the content under
     * TitleBarFragment's title bar.
     */
    override fun createContentView(context: Context, inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_entrance_other, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.test_xiqu).setOnClickListener {
            // The config is keyed by the current user id and the OAID held by MiitHelper, and
            // pageType, colours, back icon and title set the look of the page that jumpToAD opens.
            val pageConfig = XQADPageConfig.Builder(App.getUid())
                    .pageType(0)
                    .actionBarBgColor("#FA6B24")
                    .actionBarBackImageRes(R.mipmap.icon_return_clicked)
                    .actionBarTitle("游戏赚(嘻趣)")
                    .actionBarTitleColor("#FFFFFF")

                    .msaOAID(MiitHelper.oaid)

                    .build()
            XQADPage.jumpToAD(pageConfig)
        }
        view.findViewById<View>(R.id.test_midong).setOnClickListener {
            // The manager is initialised again on every click, with the user id from
            // App.resolveUid(false). Logging, colours, titles and back icon are set before
            // openWeChatTaskSetList opens the list.
            val adManager = AdManager.getInstance(activity)
            adManager.init(activity, "YOUR_MIDONG_APP_ID", App.resolveUid(false), "YOUR_MIDONG_APP_KEY",
                    adManager.getAndroidQid(activity))
            adManager.enableLog(false)
            adManager.setBackGroundColor("#666666")
            adManager.setWeChatTaskTitle("幂动微信任务")
            adManager.setCplTaskTitle("幂动游戏任务")
            adManager.setCommonTaskTitle("幂动聚合任务")
            adManager.setBackButton(R.drawable.ic_gf_white_back)
            adManager.setNewsTaskTitle("新闻赚")
            adManager.setTitleTextColor("#ffffff")
            adManager.openWeChatTaskSetList(activity)
        }
        view.findViewById<View>(R.id.poster_test).setOnClickListener {
            // Opens the poster screen with empty strings for all three arguments.
            InvitePosterActivity.start(activity, "", "", "")
        }
        view.findViewById<View>(R.id.zxing_test).setOnClickListener {
            startActivity(Intent(activity, ZxingMainActivity::class.java))
        }
        view.findViewById<View>(R.id.wechat_pay).setOnClickListener {
            // Starts a WeChat recharge of "0.01" with the app id from BuildConfig, handing over
            // the fragment's disposables along with the request.
            WebViewUtils.wechatPayRecharge(this, disposables, "0.01", "", com.galmetra.cloudtask.BuildConfig.WX_APP_ID, null)
        }

        view.findViewById<View>(R.id.tv_download).setOnClickListener {
            // Fills a Version by hand, including is_coerce set to 0, so the update dialog can be
            // shown without a server response.
            val version = Version()
            version.apk_size = "14M"
            version.app_version = "v5.5.0.1"
            version.description = "\u65b0\u7248\u672c\u6765\u4e86\uff0c\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86\u65b0\u7248\u672c\u6765\u4e86"
            version.title = "新版本来了"
            version.url = "http://downloads.example/apk/app-v5.5.0.1.apk"
            version.is_coerce = 0
            UpdateDialog(activity, version).show()
        }
        view.findViewById<DivideTextView>(R.id.tv_test_lottie).setOnClickListener {
            val intent = Intent(activity, PlayerActivity::class.java)
            // The item is put into the intent under the key "item", the same key PlayerActivity
            // reads it from.
            val item = CenterPopup("http://static.1sapp.com/image/sp/2019/04/11/5caeb50e0a889.zip", "https://www.baidu.com/", false)
            intent.putExtra("item", item)
            startActivity(intent)
        }
        // context may be null at this point, in which case both logged entries are null.
        Logger.i("deviceInfo %s", getDeviceInfo(context))


    }

    /**
     * Returns a two-element array: index 0 holds the device id and index 1 the MAC address, both
     * read through DeviceConfig. Entries stay null when context is null or a read throws. If the
     * device id read throws, the MAC is not attempted. Both return paths give back the same array.
     */
    fun getDeviceInfo(context: Context?): Array<String?> {
        val device_id_mac = arrayOfNulls<String>(2)
        try {
            if (null != context) {
                device_id_mac[0] = DeviceConfig.getDeviceIdForGeneral(context)
                device_id_mac[1] = DeviceConfig.getMac(context)
            }

            return device_id_mac
        } catch (e: Exception) {
            // ignored: entries that could not be read stay null
        }

        return device_id_mac
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
