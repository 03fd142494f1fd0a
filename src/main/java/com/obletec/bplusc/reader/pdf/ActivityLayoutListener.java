/*
 * Starts document loading once the root layout has been laid out: it runs the flip animation if
 * there is one, launches DocumentLoadTask, then unregisters itself.
 */
package com.obletec.bplusc.reader.pdf;

import android.view.ViewTreeObserver;

/**
 * 页面布局完成后加载文档
 */
class ActivityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{

    final PDFMainActivity activity;

    ActivityLayoutListener(PDFMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout()
    {
        if (activity.flipLayout != null)
        {
            activity.flipLayout.startAnimation();
        }
        new DocumentLoadTask(activity).execute();
        // Unregistering makes this a one-shot listener; left registered, every later layout pass
        // would start another load task.
        activity.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
                this);
    }
}
