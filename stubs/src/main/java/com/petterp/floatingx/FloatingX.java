/*
 * Stand-in for FloatingX (io.github.petterpx:floatingx, not served): one floating view for the whole app. Once shown,
 * it sits at the bottom end of each activity's content as that activity comes to the front; the view is inflated
 * once (then IFxViewLifecycle.initView) and moves from activity to activity. No dragging, no system window.
 */
package com.petterp.floatingx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.petterp.floatingx.assist.helper.FxAppHelper;

public final class FloatingX {
    private FloatingX() {
    }

    public static Control install(FxAppHelper helper) {
        Control control = new Control(helper);
        helper.context.registerActivityLifecycleCallbacks(control);
        return control;
    }

    public static final class Control implements Application.ActivityLifecycleCallbacks {
        private final FxAppHelper helper;
        private Activity front;
        private View view;
        private boolean showing;

        Control(FxAppHelper helper) {
            this.helper = helper;
        }

        public void show() {
            showing = true;
            if (front != null) {
                attach(front);
            }
        }

        /**
         * The view always goes at the bottom end of the content at wrap-content size; FloatingX's
         * own gravity, offset and drag settings have no counterpart here.
         */
        private void attach(Activity activity) {
            if (view == null) {
                view = LayoutInflater.from(helper.context).inflate(helper.layoutId, new FrameLayout(helper.context), false);
                helper.lifecycle.initView(view);
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (view.getParent() != content) {
                detach();
                content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
            }
        }

        private void detach() {
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            front = activity;
            if (showing) {
                attach(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (front == activity) {
                front = null;
                detach();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
