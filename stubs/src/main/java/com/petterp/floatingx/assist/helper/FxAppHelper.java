/* Stand-in for FloatingX (io.github.petterpx:floatingx, not served): the app-wide floating view's settings. */
package com.petterp.floatingx.assist.helper;

import android.app.Application;

import com.petterp.floatingx.listener.IFxViewLifecycle;

public final class FxAppHelper {
    public final Application context;
    public final int layoutId;
    public final IFxViewLifecycle lifecycle;

    private FxAppHelper(Builder builder) {
        context = builder.context;
        layoutId = builder.layoutId;
        lifecycle = builder.lifecycle;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Offers only a context, a layout and the view lifecycle, unlike FloatingX's builder, which
     * also takes gravity, offsets and drag options.
     */
    public static final class Builder {
        private Application context;
        private int layoutId;
        private IFxViewLifecycle lifecycle = new IFxViewLifecycle() {
        };

        public Builder setContext(Application context) {
            this.context = context;
            return this;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setViewLifecycle(IFxViewLifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public FxAppHelper build() {
            return new FxAppHelper(this);
        }
    }
}
