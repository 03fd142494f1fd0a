/*
 * A RelativeLayout that inflates progress_panel into itself and fades in or out over 500 ms when
 * shown or hidden.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zensario.client.R;

public class ProgressPanel extends RelativeLayout {

    Context context;

    /**
     * Wrap-content size anchored top-left, for adding the panel to a FrameLayout.
     */
    public FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.LEFT | Gravity.TOP);

    protected ProgressPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        final LayoutInflater inflater = (LayoutInflater)
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.progress_panel, this, true);
    }

    public ProgressPanel(Context context) {
        this(context, null);
        this.context = context;
    }

    public void show() {
    	// A panel that is already visible is left as it is, so repeated show calls do not restart
    	// the fade.
    	if(getVisibility()!=View.VISIBLE){
    		animateVisibility(View.VISIBLE, 0.0f, 1.0f);
    	}
        
    }

    public void hide() {
    	// Only a VISIBLE panel fades out, so an INVISIBLE one stays invisible rather than becoming
    	// GONE.
    	if(getVisibility() == VISIBLE){
    		animateVisibility(View.GONE, 1.0f, 0.0f);
    	}
        
    }

    private void animateVisibility(int visibility, float fromAlpha, float toAlpha) {
        AlphaAnimation a = new AlphaAnimation(fromAlpha, toAlpha);
        a.setDuration(500);
        startAnimation(a);
        // The visibility changes as soon as the animation starts, not when it ends.
        this.setVisibility(visibility);
    }
}
