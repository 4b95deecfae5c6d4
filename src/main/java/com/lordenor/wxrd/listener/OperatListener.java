package com.lordenor.wxrd.listener;

import android.os.Bundle;

/**
 * An action handed from a host activity to its fragment (5: back pressed).
 */
public interface OperatListener {
    void operate(int id, Bundle args);
}
