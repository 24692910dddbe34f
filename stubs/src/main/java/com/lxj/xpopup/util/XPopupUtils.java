// Stand-in for XPopup's XPopupUtils (com.lxj.xpopup, served by no registry here): the screen height the popups use.
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
