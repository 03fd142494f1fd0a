/*
 * Shows the first-use notice for read-aloud. It is built like the disconnect notice, with the same
 * layout, size and text color, and differs only in the text it sets.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.view.ScreenUtil;
import com.zensario.client.R;

/**
 * Description: Tts first read prompt<p>
 */
public class TtsFirstReadDialog extends RelativeLayout {
	private View dialogView = null;
	private TextView titleView;
	private Context context;
	public TtsFirstReadDialog(Context context) {
		super(context);
		
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This is the disconnect notice's layout, so the text view id looked up in initView
		// belongs to that layout.
		dialogView = inflater.inflate(R.layout.tts_disconnect_dialog, null);

		// Full screen width and content height; with a null inflate root, these parameters alone
		// decide the child's size.
		WindowManager.LayoutParams wmpp = new WindowManager.LayoutParams(
				ScreenUtil.getScreenWidth(context),
				ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_DITHER,
				PixelFormat.TRANSPARENT);

		initView();

		this.addView(dialogView, wmpp);

	}

	private void initView() {
		titleView = (TextView) dialogView
				.findViewById(R.id.tts_disconnect_dialog_textview);
		titleView.setTextColor(ResourceManager
				.getColorResource(R.color.content_text_color));
		titleView.setText(R.string.tts_first_read_dialog_text);
	}

}
