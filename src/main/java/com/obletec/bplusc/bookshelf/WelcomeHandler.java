/*
 * Ends the welcome show once the last page is reached. For message 0, with no fling so far and the
 * flipper on its last child, it stops auto-flipping and reports "1" to the callback. It fades the
 * view out if LocalMainActivity has finished initialising; otherwise it re-posts 0 a second later,
 * which repeats the check and the callback call.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

import com.obletec.bplusc.util.Logger;

class WelcomeHandler extends Handler {
    private final WelcomePageView owner;

    WelcomeHandler(final WelcomePageView owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // release() sets refreshHandler to null, so messages that arrive after teardown do
        // nothing.
        if (null != owner.refreshHandler) {
            
            boolean refreshFlag = false;
            if (msg.what == 0 && !owner.userScrolled) {
                if ((owner.flipper.getDisplayedChild() + 1) == owner.flipper.getChildCount()) {
                    refreshFlag = true;
                }
            }
            // 滚动到最后一页后启动页面执行自动跳转
            if (refreshFlag) {
                Logger.debug("liao", "mUIRefreshHandler  entering onWelcomeCallBack");
                owner.stopAutoFlip();
                owner.stopped = true;

                owner.callback.onResult("1");
                Animation animation = owner.createFadeAnimation();

                boolean isFinish = LocalMainActivity.isInitComplete();
                if (isFinish) {
                    owner.startAnimation(animation);
                } else {
                    owner.refreshHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }
}
