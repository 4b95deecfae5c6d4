package com.lordenor.wxrd.widget.crouton;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A short notice shown at the top of a given container (such as the article list's crouton view)
 * and removed after two seconds; clearAll removes every notice still showing, e.g. when the main
 * screen goes away.
 */
public class Crouton {
    private static final long DURATION = 2000;
    private static final List<Crouton> SHOWING = new ArrayList<>();

    private final ViewGroup parent;
    private final TextView view;

    private Crouton(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        view = new TextView(parent.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xFF3794F8);
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
    }

    public static Crouton make(ViewGroup parent, CharSequence text) {
        return new Crouton(parent, text);
    }

    public void show() {
        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        SHOWING.add(this);
        view.postDelayed(this::hide, DURATION);
    }

    public void hide() {
        parent.removeView(view);
        SHOWING.remove(this);
    }

    public static void clearAll() {
        for (Crouton crouton : new ArrayList<>(SHOWING)) {
            crouton.hide();
        }
    }
}
