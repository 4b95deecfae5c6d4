/*
 * Stand-in for MagicIndicator's SimplePagerTitleView (not served by any registry): a centred,
 * single-line title that shows the selected colour when its page is selected and the normal colour
 * otherwise.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public int getContentLeft() {
        int free = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth();
        return getPaddingLeft() + Math.max(0, free) / 2;
    }

    @Override
    public int getContentRight() {
        return getContentLeft() + textWidth();
    }

    private int textWidth() {
        return (int) getPaint().measureText(getText().toString());
    }
}
