/*
 * Overlay view added straight to the window manager and kept as one shared instance. getInstance
 * builds it once. addToWindow adds the view, wires a tap-to-close listener when a handler is set,
 * and arms a one-shot auto-hide after displayDuration. removeFromWindow is reached from either
 * path: it detaches the view, cancels the timer, sends message 1 to the handler and clears the
 * instance, so the next getInstance builds a fresh one.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.util.Logger;

/**
 * VIP用户进行跳转的浮动窗口
 */
public class VipFloatView {
    private WindowManager               windowManager;
    private WindowManager.LayoutParams  layoutParams;
    /**
     * The constructor overwrites this with its displayTime argument, so the 30 s default never
     * applies to a built instance.
     */
    private long                        displayDuration    = 30 * 1000;
    private Handler                     autoHideHandler    = new FloatViewHandler(this);
    Handler                             handler;
    boolean                             finishOnClose;
    View                                view;
    public static VipFloatView          instance;

    private Context                     context            = null;

    private VipFloatView(Context context, long displayTime, View v, Handler handler) {
        this.context = context;
        this.displayDuration = displayTime;
        this.view = v;
        this.handler = handler;
    }

    /**
     * Once an instance exists, the arguments are ignored and the existing view, duration and
     * handler are kept until removeFromWindow clears it.
     */
    public static VipFloatView getInstance(Context context, long displayTime, View v,
            Handler handler) {
        if (instance != null) {
            return instance;
        } else {
            instance = new VipFloatView(context, displayTime, v, handler);
            return instance;
        }
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * Null layout params add nothing and arm no timer. The window manager comes from
     * LocalMainActivity rather than from the given context.
     */
    public void addToWindow(WindowManager.LayoutParams layoutParams, boolean finishOnClose) {
        this.layoutParams = layoutParams;
        this.finishOnClose = finishOnClose;
        if (this.layoutParams != null) {
            windowManager = (WindowManager) LocalMainActivity.getInstance().getSystemService(
                    Context.WINDOW_SERVICE);
            if (handler != null) {
                view.setOnClickListener(new FloatViewClickListener(this));
            }
            if (context instanceof CMActivity) {
                boolean isOnForeground = ((CMActivity)context).isAppOnForeground();
                // While the app is in the background the view is added as GONE; restoreVisibility
                // can show it later.
                if (!isOnForeground) {
                    view.setVisibility(View.GONE);
                }
            }
            try {
                windowManager.addView(view, this.layoutParams);
            } catch (Exception e) {
                Logger.debug("zh.d", "[VipFloatView] e=" + e.toString());
            }
            // Armed even when addView failed, so the timer still runs removeFromWindow after
            // displayDuration.
            autoHideHandler.sendEmptyMessageDelayed(0, displayDuration);
        }
    }

    public void removeFromWindow() {
        try {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (windowManager != null) {
                windowManager.removeView(view);
                view=null;
                windowManager=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        autoHideHandler.removeMessages(0);
        // Sent on every call when there is a handler to tell.
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
        layoutParams = null;
        if (instance == this) {
            instance = null;
        }
    }

    public void restoreVisibility() {
        if (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setView(View v) {
        this.view = v;
    }
}
