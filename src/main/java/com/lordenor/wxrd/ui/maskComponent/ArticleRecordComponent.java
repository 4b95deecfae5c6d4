/*
 * Supplies the guide overlay with the shared hint layout, its record-hint text and a visible
 * button that runs onConfirm. The hint is anchored below its target.
 */
package com.lordenor.wxrd.ui.maskComponent;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordenor.wxrd.widget.guideview.Component;
import com.galmetra.cloudtask.R;

/**
 * Guide hint below the reading timer, with a button that runs onConfirm (closing the guide).
 */
public class ArticleRecordComponent implements Component {
    /**
     * Run on each tap of the hint's button.
     */
    private final Runnable onConfirm;

    public ArticleRecordComponent(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_guide_hint, null);
        ((TextView) view.findViewById(R.id.guide_text)).setText(R.string.guide_record_hint);
        // Of these guide components, only this one makes the layout's button visible.
        View button = view.findViewById(R.id.guide_button);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> onConfirm.run());
        return view;
    }

    @Override
    public int getAnchor() {
        // Places the hint under the highlighted view.
        return ANCHOR_BOTTOM;
    }
}
