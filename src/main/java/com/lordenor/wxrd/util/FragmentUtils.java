package com.lordenor.wxrd.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lordenor.wxrd.listener.OperatListener;

/**
 * Fragment transactions into the screens' container (the layouts' R.id.container).
 */
public class FragmentUtils {

    private static final int CONTAINER = com.woodys.core.R.id.container;

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId, boolean addToBackStack, String tag) {
        if (fragment == null) {
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction().add(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds the fragment under its simple class name as tag.
     */
    public static void addFragment(FragmentActivity activity, Fragment fragment) {
        if (fragment != null) {
            addFragment(activity.getSupportFragmentManager(), fragment, CONTAINER, false, fragment.getClass().getSimpleName());
        }
    }

    public static void showFragment(FragmentActivity activity, Fragment fragment) {
        addFragment(activity, fragment);
    }

    public static void replaceFragment(FragmentActivity activity, Fragment fragment) {
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(CONTAINER, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Hands an action to the fragment under the tag, when it takes actions.
     */
    public static void notifyFragment(FragmentManager manager, String tag, int code, Bundle args) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment instanceof OperatListener) {
            ((OperatListener) fragment).operate(code, args);
        }
    }
}
