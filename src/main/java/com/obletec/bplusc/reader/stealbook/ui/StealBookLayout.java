package com.obletec.bplusc.reader.stealbook.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Any layer type other than View.LAYER_TYPE_SOFTWARE leaves the view unchanged.
 */
class StealBookLayout extends RelativeLayout {
	final StealBookActivity activity;

	StealBookLayout(StealBookActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	// Only a software layer type is applied; other values are ignored.
	final void applyLayerType(View view, int layerType) {
		if (layerType == View.LAYER_TYPE_SOFTWARE) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
}
