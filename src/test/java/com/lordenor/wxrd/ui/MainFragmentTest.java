/*
 * Starts MainActivity under Robolectric, takes its MainFragment by its simple class name tag, and
 * checks two things. First, tab taps show one child page and hide the others. Second, the chain of
 * dialogs shown at start appears, each one found by waiting for a showing dialog that holds a
 * known view id. runUntil moves the main looper's clock on in 100 ms steps while real time passes,
 * so answers from BackendRule's server can arrive between steps. Preferences written before start
 * decide which dialogs in the chain appear.
 */
package com.lordenor.wxrd.ui;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import backend.BackendRule;

import cn.callerio.news.utils.SP2Util;

import com.galmetra.cloudtask.R;
import com.google.gson.JsonObject;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.ui.dialog.UpdateDialog;
import com.lordenor.wxrd.widget.TabHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainFragment: tab taps switch pages, and the startup chain (update check, privacy prompt,
 * permission prompt, home popup, review prompt) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /**
     * The four permissions behind the permission prompt. Granting them through the application
     * shadow lets its agree button go on to the popup, and granting them before start lets the
     * chain pass the prompt by.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public BackendRule backend = new BackendRule();

    private static MainFragment start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the work posted during setup, so the fragment and its pages exist before the tag
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
    }

    /** Runs the clock on, while the backend's answers come in, until the condition holds (30 s at most). */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The real sleep lets the server's replies arrive on other threads, and the looper advance
        // runs the posted and delayed main-thread work they cause. The assertion fails the test
        // once 30 s of wall time have passed without the condition holding.
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits for a dialog holding the view to show. */
    private static Dialog await(int viewId) throws InterruptedException {
        // Only the latest dialog is checked, so an older dialog still on screen cannot satisfy the
        // wait. The view id tells one kind of dialog from another.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(TabHost tabs, int index) {
        // Idling lets the click's fragment transaction commit before visibility is read.
        tabs.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabTapsSwitchPages() {
        MainFragment main = start();
        TabHost tabs = main.getView().findViewById(R.id.th_home_tab);
        FragmentManager pages = main.getChildFragmentManager();
        // Tab index 1 shows the page tagged WebViewFragment_2, index 2 UserCenterFragment and
        // index 0 WebViewFragment_1. Each tap hides the page that was shown before.
        tap(tabs, 1);
        assertEquals(1, main.currentTab);
        assertTrue(pages.findFragmentByTag("WebViewFragment_2").isVisible());
        assertTrue(pages.findFragmentByTag("WebViewFragment_1").isHidden());
        tap(tabs, 2);
        assertTrue(pages.findFragmentByTag("UserCenterFragment").isVisible());
        assertTrue(pages.findFragmentByTag("WebViewFragment_2").isHidden());
        tap(tabs, 0);
        assertEquals(0, main.currentTab);
        assertTrue(pages.findFragmentByTag("WebViewFragment_1").isVisible());
        assertTrue(pages.findFragmentByTag("UserCenterFragment").isHidden());
    }

    @Test
    public void firstStartAsksPrivacyThenPermissionsThenShowsHomePopupThenReviewPrompt() throws Exception {
        PrefernceUtils.putInt(36, 3); // three starts have gone before: this one asks for a review
        start();
        await(R.id.privacy_agreement_text).findViewById(R.id.agree).performClick();
        // Agreeing stores reg_protocol_hint as true. The later-start test writes the same flag up
        // front so this prompt is not shown.
        assertTrue(SP2Util.getBoolean("reg_protocol_hint", false));
        Dialog permissions = await(R.id.request_permission_hint);
        // The permissions are granted before agree is tapped, so the chain can go on to the popup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        permissions.findViewById(R.id.agree).performClick();
        Dialog popup = await(R.id.iv_activity);
        // The popup comes only after the permission dialog has closed.
        assertFalse(permissions.isShowing());
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // With the popup dismissed, the review prompt is the latest dialog, and it is an
        // AlertDialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void laterStartSkipsWhatIsDoneAndShowsAPopupOnce() throws Exception {
        SP2Util.putBoolean("reg_protocol_hint", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        start();
        await(R.id.iv_activity).dismiss();
        // Forgets the dialogs shown so far, so the null check below sees only what the second
        // start shows.
        ShadowDialog.reset();
        // The same pop_type-2 popup (same update_time) does not show again: the chain goes on
        // to the review prompt's count (unset reads -1: two starts count 0, then 1).
        start();
        // The count is the only sign that the second start ran past the popup without showing it.
        runUntil(() -> PrefernceUtils.getInt(36) == 1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offeredUpdatePutOffOrUsedUpForTheDayGoesOnToThePrivacyPrompt() throws Exception {
        // BackendRule.startWith takes an edit of the start JSON and returns an address, stored
        // under key 48 as the server address elsewhere is. The edited settings.up_config carries
        // an apk url and is_open 1, so an update is offered.
        PrefernceUtils.putString(48, BackendRule.startWith(json -> {
            JsonObject update = json.getAsJsonObject("settings").getAsJsonObject("up_config");
            update.addProperty("url", "/static/app.apk");
            update.addProperty("is_open", 1);
        }));
        start();
        Dialog dialog = await(R.id.tv_update_now);
        // The update dialog comes first, ahead of the privacy prompt.
        assertTrue(dialog instanceof UpdateDialog);
        // Putting the update off lets the chain go on to the privacy prompt.
        dialog.findViewById(R.id.tv_update_later).performClick();
        await(R.id.privacy_agreement_text);
        // popup_num 1: today's offer is used up, and the next start asks at once
        ShadowDialog.reset();
        start();
        await(R.id.privacy_agreement_text);
    }
}
