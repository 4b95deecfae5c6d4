/*
 * Stand-in for XPopup's XPopup (com.lxj.xpopup, not served by any registry): the builder that
 * configures a popup's dismissal and hands it back ready to show.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {
        private boolean dismissOnTouchOutside = true;
        private boolean dismissOnBackPressed = true;

        public Builder(Context context) {
        }

        /** Whether a tap outside the popup's content closes it (default true). */
        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** Whether the back key closes the popup (default true). */
        public Builder dismissOnBackPressed(boolean dismissOnBackPressed) {
            this.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setDismissal(dismissOnTouchOutside, dismissOnBackPressed);
            return popupView;
        }
    }
}
