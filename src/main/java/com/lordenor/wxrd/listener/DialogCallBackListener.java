package com.lordenor.wxrd.listener;

import com.lordenor.wxrd.ui.dialog.CustomDialog;

/**
 * Told when a dialog of CustomDialog is done.
 */
public interface DialogCallBackListener {
    void callBack(CustomDialog dialog, Object arg);
}
