/*
 * Supplies the views that a TTSTextSwitcher cycles through: each makeView call creates a new
 * TextView at 20 dp in the speed-text color taken from ResourceManager.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class SpeedTextViewFactory implements ViewSwitcher.ViewFactory {

	final TTSTextSwitcher switcher;
	final Context context;

	SpeedTextViewFactory(TTSTextSwitcher switcher, Context context) {
		this.switcher = switcher;
		this.context = context;
	}


	@Override
	public View makeView() {
		TextView title = new TextView(context);

		// COMPLEX_UNIT_DIP sizes the text in density-independent pixels, so 20 keeps the same
		// physical size across screen densities.
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		title.setTextColor(ResourceManager.getColorResource(R.color.paper_bottom_bar_speed_textview_color));

		return title;
	}

}
