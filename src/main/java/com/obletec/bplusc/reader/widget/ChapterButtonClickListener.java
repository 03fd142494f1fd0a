package com.obletec.bplusc.reader.widget;

import android.view.View;

import com.obletec.bplusc.reader.ReaderButton;

/**
 * Hands the chapter and font buttons of the bar (told apart by their ReaderButton tag) to the bar
 * listener.
 */
class ChapterButtonClickListener implements View.OnClickListener
{
    final AbsScrollableIndicatorBar bar;

    ChapterButtonClickListener(AbsScrollableIndicatorBar bar)
    {
        this.bar = bar;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are dropped while no bar listener is set, or when the tag is not a ReaderButton,
        // since the tag is what tells these buttons apart.
        if (bar.barListener != null && v.getTag() instanceof ReaderButton)
        {
            bar.barListener.onButtonClicked((ReaderButton) v.getTag());
        }
    }
}
