/*
 * Starts the app as the launcher would under Robolectric, moving the paused main-looper clock on
 * by hand. splash builds SplashActivity from a given intent, checks that SplashFragment shows,
 * lets four seconds pass so the splash finishes, and returns the MainActivity intent it started.
 * The launcher test builds MainActivity from that intent and checks its tabs and the privacy
 * dialog its startup chain ends in; the push test checks that extras survive the handover; the
 * back test checks the two-press exit.
 */
package com.lordenor.wxrd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendRule;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.ui.MainFragment;
import com.lordenor.wxrd.ui.SplashFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.widget.TabHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as a tap on the launcher icon starts it: the splash, then MainActivity with
 * MainFragment's tabs and its startup chain; and the way out, back twice.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A fresh backend per test answers the startup chain's requests.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Starts the splash with the intent, runs its time on and returns the intent it handed over
     * with.
     */
    private static Intent splash(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Runs the posted work so the splash fragment is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SplashFragment);
        // The splash stays open until its time passes; four seconds of clock are enough for it to
        // hand over and finish.
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void launcherTapShowsMainWithItsTabs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // MainActivity is built from exactly the intent the splash handed over.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splash(launch)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
        TabHost tabs = main.findViewById(R.id.th_home_tab);
        // Three tabs, of which the first is labelled with the home page string.
        assertEquals(3, tabs.getChildCount());
        assertEquals(main.getString(R.string.home_page), ((TextView) tabs.getChildAt(0)).getText().toString());
        // The first tab's web page is added to MainFragment's child fragments under the tag
        // WebViewFragment_1.
        assertTrue(mainFragment.getChildFragmentManager().findFragmentByTag("WebViewFragment_1") instanceof WebViewFragment);
        // The server offers no update, so the startup chain goes on to the privacy prompt.
        BackendRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.privacy_agreement_text));
    }

    @Test
    public void pushExtrasGoOnToMain() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("custom", "{\"action\":\"0\"}");
        // The custom extra is copied unchanged onto the intent that starts MainActivity.
        assertEquals("{\"action\":\"0\"}", splash(push).getStringExtra("custom"));
    }

    @Test
    public void backTwiceExits() {
        // Built directly, without the splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // Idling lets the exit hint toast show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.click_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Presses more than 2 s apart each count as a first press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds later this press counts as a first press again and does not finish; the
        // next one, at once after, does.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
