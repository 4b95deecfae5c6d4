/*
 * Builds StateListDrawable backgrounds with selected, pressed and default states. createStateList
 * reads View's hidden static state-set arrays by reflection and adds each non-null drawable under
 * its state. The overloads only load drawables, from resource ids through DrawableBuilder or
 * Resources, or as rounded shapes with a shared stroke, and pass them in. A null drawable just
 * leaves its state out, so callers can skip the selected state by passing null.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.lordenor.wxrd.widget.Duration;
import com.woodys.core.R;
import com.woodys.core.control.util.UnitUtils;

import java.lang.reflect.Field;

/**
 * selector 样式生成工具
 */
public class SelectorBuilder {

    public static StateListDrawable createStateList(Drawable drawablePress,Drawable drawableSelected,Drawable drawableNormal){
        StateListDrawable bg = new StateListDrawable();
        try {
            // These state-set constants are not public, so they are fetched by reflection and made
            // accessible before get(null) reads the static value.
            Field pressedField = View.class.getDeclaredField("PRESSED_ENABLED_STATE_SET");
            pressedField.setAccessible(true);
            Field selectedField = View.class.getDeclaredField("ENABLED_SELECTED_STATE_SET");
            selectedField.setAccessible(true);
            final Field emptyField = View.class.getDeclaredField("EMPTY_STATE_SET");
            emptyField.setAccessible(true);
            if (pressedField!=null && emptyField!=null ){
                // StateListDrawable uses the first state set that matches, so selected goes before
                // pressed. The empty set goes last because it matches every state.
                Object stateSet = selectedField.get(null);
                if (null != stateSet && null != drawableSelected){
                    bg.addState((int[]) stateSet,drawableSelected);
                }
                stateSet = pressedField.get(null);
                if (null != stateSet && null != drawablePress){
                    bg.addState((int[]) stateSet,drawablePress);
                }
                stateSet = emptyField.get(null);
                if (null != stateSet && null != drawableNormal){
                    bg.addState((int[]) stateSet,drawableNormal);
                }
            }
        } catch (final NoSuchFieldException e) {
            // On any reflection failure the exception is printed and bg is still returned, holding
            // only the states added before the failure, or none.
            e.printStackTrace();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            // 成员属性是PRIVATE，然后会发生错误
            e.printStackTrace();
        }
        return bg;
    }

    public static StateListDrawable createStateListFromIds(Context context,int pressedId,int normalId){
        // No selected drawable is passed, so the result has only the pressed and default states.
        return createStateList(DrawableBuilder.getDrawable(context,pressedId), null, DrawableBuilder.getDrawable(context,normalId));
    }
    public static StateListDrawable createStateListFromResources(Context context,int pressedId,int normalId){
        return createStateList(context.getResources().getDrawable(pressedId), null, context.getResources().getDrawable(normalId));
    }

    public static StateListDrawable createPressedSelectorFromResources(Context context, int pressedId, int selectedId, int normalId){
        return createStateList(context.getResources().getDrawable(pressedId),context.getResources().getDrawable(selectedId),context.getResources().getDrawable(normalId));
    }



    /**
     * pressedColorId, selectedColorId and normalColorId are the pressed, selected and normal fills.
     * All three share a 0.8dp stroke in R.color.line and a corner radius given in pixels.
     */
    public static StateListDrawable createRoundedStateList(Context context, int pressedColorId, int selectedColorId, int normalColorId, int roundRadiusPx) {
        // The radius is used in pixels as given, so a caller with a dp value must convert it
        // first.
        float roundCorner = roundRadiusPx;
        int strokeColor = context.getResources().getColor(R.color.line);
        // The three drawables differ only in fill colour: the stroke width, stroke colour and
        // corner radius are the same for all.
        float strokeWidth = UnitUtils.dp2px(context, 0.8f);
        Drawable drawablePress = DrawableBuilder.createRoundDrawable(context, strokeWidth, strokeColor, pressedColorId, Duration.NONE, roundCorner);
        Drawable drawableSelected = DrawableBuilder.createRoundDrawable(context, UnitUtils.dp2px(context, 0.8f), strokeColor, selectedColorId, Duration.NONE, roundCorner);
        Drawable drawableNormal = DrawableBuilder.createRoundDrawable(context, UnitUtils.dp2px(context, 0.8f), strokeColor, normalColorId, Duration.NONE, roundCorner);

        return createStateList(drawablePress, drawableSelected, drawableNormal);
    }
}
