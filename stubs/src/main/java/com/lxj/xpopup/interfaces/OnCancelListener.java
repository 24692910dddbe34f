// Stand-in for XPopup's OnCancelListener (com.lxj.xpopup, served by no registry here).
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
