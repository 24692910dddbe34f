/* Stand-in for FloatingX (io.github.petterpx:floatingx, not served): the floating view's lifecycle callbacks. */
package com.petterp.floatingx.listener;

import android.view.View;

public interface IFxViewLifecycle {
    /** The floating view has been inflated, before it is first shown. */
    default void initView(View view) {
    }
}
