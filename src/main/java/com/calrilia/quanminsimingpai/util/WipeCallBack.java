/*
 * Callbacks taking a view plus a URL or a WipeUtil.
 */
package com.calrilia.quanminsimingpai.util;

import android.view.View;

public interface WipeCallBack {
    boolean cutOffUrl(View view, String url);
    void excuteWipe(View view, WipeUtil wipeUtil);
}
