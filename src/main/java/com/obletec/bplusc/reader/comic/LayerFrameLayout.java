/*
 * Frame layout bound to a comic reader, with a helper that switches a given child view to software
 * layer rendering on request.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

class LayerFrameLayout extends FrameLayout {
	
	final ComicReader reader;
	
	LayerFrameLayout(ComicReader reader, Context context) {
		super(context);
		this.reader = reader;
	}
	
	final void applyLayerType(View view, int layerType) {
		// Any other layer type, hardware or none, leaves the view's current layer setting
		// untouched.
		if (layerType == View.LAYER_TYPE_SOFTWARE) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
}
