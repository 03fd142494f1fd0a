/*
 * Builds a view that shows the read-aloud disconnect notice. It inflates the tts_disconnect_dialog
 * layout, sets the notice text and a color from ResourceManager, and adds the inflated view as its
 * only child. initView looks up the text view inside the inflated view, so inflation has to come
 * before it.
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
 * Description: Tts connect break dialog prompt<p>
 */
public class TtsDisconnectDialog extends RelativeLayout {
    
    private View dialogView = null;
    private TextView titleView;
    
    public TtsDisconnectDialog(Context context) {
        super(context);
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout's own root size settings, so the child's
        // size comes from the parameters passed to addView below.
        dialogView = inflater.inflate(R.layout.tts_disconnect_dialog, null);

        // The child spans the full screen width and wraps its content's height.
        WindowManager.LayoutParams wmpp = new WindowManager.LayoutParams(ScreenUtil.getScreenWidth(context),
                                                                          ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                          0, 0, 1000,
                                                                          WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                                                                                  | WindowManager.LayoutParams.FLAG_DITHER,
                                                                          PixelFormat.TRANSPARENT);
    
        initView();
        
        this.addView(dialogView, wmpp);

    }
    
    private void initView() {
        titleView = (TextView)dialogView.findViewById(R.id.tts_disconnect_dialog_textview);
        titleView.setText(R.string.tts_disconnect_dialog_text);
        titleView.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
    }

}
