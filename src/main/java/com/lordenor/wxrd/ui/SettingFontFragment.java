/*
 * Builds one radio button per entry of font_size_option and checks the one whose index matches the
 * stored size. It then previews that size on a sample text. Checking another button stores its
 * zero-based index under preference 10, resizes the preview and posts FontSizeChangeEvent on the
 * bus. Button ids are the indices plus one, and the listener subtracts the one again before
 * storing.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.event.FontSizeChangeEvent;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.galmetra.cloudtask.R;

/**
 * 字体大小: the article font sizes of font_size_option, the stored one (preference 10, default 1
 * as the article page reads it) checked. Picking one stores its index, shows the sample text at
 * that size (the article page's text zoom: 91%, 100%, 106%, 118%) and posts FontSizeChangeEvent.
 */
public class SettingFontFragment extends TitleBarFragment {
    /**
     * Text zoom in percent for each size index. The preview multiplies a 16sp base by it, so index
     * 2 gives 16 × 106 / 100 = 16.96sp.
     */
    private static final int[] ZOOM = {91, 100, 106, 118};

    private TextView tvFontPreview;
    private RadioGroup rgFontSize;

    @Override
    public View createContentView(Context ctx, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_font, container, false);
        tvFontPreview = view.findViewById(R.id.tv_font_preview);
        rgFontSize = view.findViewById(R.id.rg_font_size);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.setting_font_size);
        String[] names = App.getResStringArray(R.array.font_size_option);
        int current = PrefernceUtils.getIntOrDefault(10, 1);
        for (int i = 0; i < names.length; i++) {
            RadioButton option = new RadioButton(getActivity());
            // Id i + 1 is undone by checkedId - 1 in the listener, so option i stores index i.
            option.setId(i + 1);
            option.setText(names[i]);
            // A 48dp minimum touch height converted to pixels; at density 2.0 that is 96px.
            option.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
            option.setChecked(i == current);
            rgFontSize.addView(option);
        }
        showPreview(current);
        // The listener is attached only after the stored option is checked, so building the list
        // stores nothing and posts no event.
        rgFontSize.setOnCheckedChangeListener((group, checkedId) -> onFontSizeChecked(checkedId - 1));
    }

    private void onFontSizeChecked(int size) {
        PrefernceUtils.putInt(10, size);
        showPreview(size);
        BusProvider.post(new FontSizeChangeEvent());
    }

    private void showPreview(int size) {
        // An index outside ZOOM, such as -1 or a value past the last option, falls back to 100%,
        // which is plain 16sp.
        int zoom = size >= 0 && size < ZOOM.length ? ZOOM[size] : 100;
        tvFontPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f * zoom / 100f);
    }
}
