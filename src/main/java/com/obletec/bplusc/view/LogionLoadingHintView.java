package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensario.client.R;

/**
 * The "loading" hint over a web page while it loads: a spinner and a text.
 */
public class LogionLoadingHintView extends LinearLayout
{
    private ProgressBar spinner;

    public LogionLoadingHintView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The spinner starts hidden and only startLoading shows it. The text stays visible
        // whenever the view itself is.
        spinner = new ProgressBar(context);
        spinner.setVisibility(View.GONE);
        addView(spinner);
        TextView text = new TextView(context);
        text.setText(R.string.loading_inprocess);
        addView(text);
    }

    public void startLoading()
    {
        spinner.setVisibility(View.VISIBLE);
    }

    public void stopLoading()
    {
        spinner.setVisibility(View.GONE);
    }

    public void stopAnimation()
    {
        stopLoading();
    }

    public void hide()
    {
        stopLoading();
        // Both the spinner and the view are hidden, so a later setVisibility(VISIBLE) shows only
        // the text until startLoading is called.
        setVisibility(View.GONE);
    }

    public void release()
    {
        stopLoading();
        // After release the view has no children, and the spinner field still points at the
        // removed spinner.
        removeAllViews();
    }
}
