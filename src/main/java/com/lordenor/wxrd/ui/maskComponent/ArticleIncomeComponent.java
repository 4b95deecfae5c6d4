/*
 * Supplies the guide overlay with the shared hint layout, with its text set to the income hint and
 * anchored below its target.
 */
package com.lordenor.wxrd.ui.maskComponent;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordenor.wxrd.widget.guideview.Component;
import com.galmetra.cloudtask.R;

/**
 * Guide hint below the reading reward panel.
 */
public class ArticleIncomeComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with no parent, so the guide decides where the view goes.
        View view = inflater.inflate(R.layout.layout_guide_hint, null);
        ((TextView) view.findViewById(R.id.guide_text)).setText(R.string.guide_income_hint);
        return view;
    }

    @Override
    public int getAnchor() {
        // Places the hint under the highlighted view.
        return ANCHOR_BOTTOM;
    }
}
