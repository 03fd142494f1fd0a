/*
 * Finishes reader setup when the page view lays out. It records the screen size, starts the flip
 * animation if the reader is not yet initialized, builds the page composer, checks online state
 * and opens the saved page. It removes itself at the end, so later layout passes do not repeat the
 * setup.
 */
package com.obletec.bplusc.reader.book;

import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BookReader reader;

    LayoutReadyListener(BookReader r) {
        reader = r;
    }

    @Override
    public void onGlobalLayout() {
        reader.screenWidth = reader.displayMetrics.widthPixels;
        reader.pageIndex = reader.displayMetrics.heightPixels;
        if (!reader.isInitialized) {
            if (reader.flipAnimationLayout != null) {
                reader.flipAnimationLayout.startAnimation();
            }
            reader.interactive = false;
            Logger.info(reader.logTag,
                    "BookReader.initView(), migu starting");
        }
        reader.initPageComposer();
        reader.judgeOnline();
        // An online book with no first info and no network gets a toast and finish is called. The
        // steps below still run in this same pass, because there is no return.
        if (!reader.firstInfoLoaded
                && !NetworkManager.getInstance().isNetworkAvailable()
                && reader.bookSourceType == BookSourceType.ONLINE) {
            Toast.makeText(
                    reader.appContext,
                    reader.appContext.getResources().getString(
                            R.string.network_error_hint),
                    Toast.LENGTH_SHORT).show();
            reader.finish();
        }
        // The character spacing is set before gotoPage, so the page opens with it applied.
        reader.setCharSpacing(0.167F);
        reader.gotoPage(reader.currentPageNumber);
        // Because the listener is removed only here, at the end, the whole body runs on one layout
        // pass only if it reaches this line.
        reader.pageFlipWidget.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
    }
}
