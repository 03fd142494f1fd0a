package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A small spinner shown while a field is being checked.
 */
public class LoadingHintViewSmall extends FrameLayout
{
    private final ProgressBar spinner;

    public LoadingHintViewSmall(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // Starts hidden, so isLoading is false until startLoading.
        spinner.setVisibility(View.GONE);
        addView(spinner);
    }

    public boolean isLoading()
    {
        // Visibility is the only state kept; INVISIBLE also reads as not loading.
        return spinner.getVisibility() == View.VISIBLE;
    }

    public void startLoading()
    {
        spinner.setVisibility(View.VISIBLE);
    }

    public void stopLoading()
    {
        spinner.setVisibility(View.GONE);
    }
}
