/*
 * An ImageView that keeps its activity and can switch a given view to a software layer.
 */
package com.obletec.bplusc.shakelottery;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

class LayerImageView extends ImageView {
    final ShakelotteryActivity activity;

    LayerImageView(ShakelotteryActivity parent, Context context) {
        super(context);
        activity = parent;
    }

    final void applyLayerType(View v, int layer) {
        // Any layer value other than software leaves the view's layer type unchanged.
        if (layer == View.LAYER_TYPE_SOFTWARE) {
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
