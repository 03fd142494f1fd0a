/*
 * RelativeLayout that inflates R.layout.update_setting and adds it as a child, sized to the full
 * screen width and wrapped to its content height.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obletec.bplusc.view.ScreenUtil;
import com.zensario.client.R;

public class UpdateSettingView extends RelativeLayout {

    private View settingView = null;

    public UpdateSettingView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        settingView = inflater.inflate(R.layout.update_setting, null);
        int layoutWidth = ScreenUtil.getScreenWidth(context);
        // Inside a RelativeLayout only the width and height of these params take effect, because
        // ViewGroup swaps params that fail RelativeLayout's check for RelativeLayout params.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(layoutWidth, LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                PixelFormat.TRANSPARENT);
        this.addView(settingView, params);

    }
}
