package com.brarolia.mzzj.util;

import android.os.SystemClock;
import android.view.View;

import com.brarolia.mzzj.listener.OnViewClickListener;

/**
 * Binds a view's clicks to an {@link OnViewClickListener} ({@code onViewClick(v, null)}). A second
 * click on the same view within {@link #MIN_CLICK_DELAY} ms is dropped; the ...Direct/...Immediate
 * names pass every click. The other names are the same binding under the names the screens use.
 */
public class ClickUtils {
    public static final long MIN_CLICK_DELAY = 500;

    public static void setOnClick(View view, final OnViewClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // Starts one delay in the past so that the very first click always passes.
            private long lastClickTime = -MIN_CLICK_DELAY;

            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                if (now - lastClickTime < MIN_CLICK_DELAY) return;
                lastClickTime = now;
                listener.onViewClick(v, null);
            }
        });
    }

    /** No debounce: every click is passed on. */
    public static void setOnClickDirect(View view, final OnViewClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick(v, null);
            }
        });
    }

    public static void setClickListenerDirect(View view, OnViewClickListener listener) {
        setOnClickDirect(view, listener);
    }

    public static void bindClickImmediate(View view, OnViewClickListener listener) {
        setOnClickDirect(view, listener);
    }

    public static void addClick(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void bindClick(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void bindClickListener(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void bindIconClick(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void bindLayoutClick(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void bindSingleClick(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void bindSwitchClick(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void bindTitleClick(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void bindTouchClick(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void bindViewClick(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setClick(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setClickListener(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setClickWithEffect(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setDebounceClick(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setIconClickListener(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setItemClick(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setOnClickListener(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setOnScaleClick(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setOnSingleClickListener(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setOnToggleClick(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setTabClickListener(View view, OnViewClickListener listener) {
        setOnClick(view, listener);
    }
}
