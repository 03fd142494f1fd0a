/*
 * Bottom-anchored cloud menu dialog with two tappable rows. onCreate inflates the layout and sizes
 * both row icons from the backup icon's intrinsic size according to screen width. It then styles
 * the window as a full-width, slightly translucent sheet over a dimmed background. A tap reports
 * an analytics event, highlights the tapped row's text, sends message 2 or 3 to the handler given
 * through setResultHandler, and dismisses; CloudDialogHandler restores both texts to black 200 ms
 * later. setResultHandler must be called before a row can be tapped, because onClick uses that
 * handler without a null check.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.zensario.client.R;

public class CloudDialog extends Dialog implements View.OnClickListener {

    private ImageView             bakIcon, sysIcon;

    private LinearLayout          bakLayout, syncLayout;

    TextView                      cloudBakText, cloudSyncText;

    private Handler               resultHandler;

    /**
     * Created during construction, so its messages run on the thread that built the dialog; all it
     * does is reset the text colours.
     */
    private Handler               delayHandler         = new CloudDialogHandler(this);

    private Context               context              = null;

    public CloudDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Colour 0 is fully transparent ARGB, so the window paints no background of its own.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.bookshelf_cloud_dialog);

        bakLayout = (LinearLayout) findViewById(R.id.cloud_bak_layout);

        syncLayout = (LinearLayout) findViewById(R.id.cloud_sync_layout);

        bakIcon = (ImageView) findViewById(R.id.cloud_bak_icon);
        sysIcon = (ImageView) findViewById(R.id.cloud_sys_icon);

        bakLayout.setOnClickListener(this);
        syncLayout.setOnClickListener(this);

        // Only this drawable's intrinsic size is read; both icons are sized from it.
        Drawable backicon = ResourceManager.getDrawable(R.drawable.cloud_bak_icon);

        DisplayMetrics dm;
        dm = this.context.getResources().getDisplayMetrics();
        // Width buckets: up to 320 px halves the size, 321 to 719 takes two thirds, 720 to 800
        // keeps it, and above 800 scales by 1.5. Multiplication comes before integer division, so
        // a 100 px icon becomes 66 px in the two-thirds case and 150 px above 800.
        if (dm.widthPixels <= 320) {

            ViewGroup.LayoutParams para;
            para = bakIcon.getLayoutParams();

            para.height = backicon.getIntrinsicHeight() / 2;
            para.width = backicon.getIntrinsicWidth() / 2;

            // sysIcon receives the very same LayoutParams object as bakIcon, so both icons always
            // share one size.
            bakIcon.setLayoutParams(para);
            sysIcon.setLayoutParams(para);

        } else if (dm.widthPixels < 720) {

            ViewGroup.LayoutParams para;
            para = bakIcon.getLayoutParams();

            para.height = backicon.getIntrinsicHeight() * 2 / 3;
            para.width = backicon.getIntrinsicWidth() * 2 / 3;

            bakIcon.setLayoutParams(para);
            sysIcon.setLayoutParams(para);

        } else if (dm.widthPixels > 800) {

            ViewGroup.LayoutParams para;
            para = bakIcon.getLayoutParams();

            para.height = backicon.getIntrinsicHeight() * 3 / 2;
            para.width = backicon.getIntrinsicWidth() * 3 / 2;

            bakIcon.setLayoutParams(para);
            sysIcon.setLayoutParams(para);

        } else {
            ViewGroup.LayoutParams para;
            para = bakIcon.getLayoutParams();

            para.height = backicon.getIntrinsicHeight();
            para.width = backicon.getIntrinsicWidth();

            bakIcon.setLayoutParams(para);
            sysIcon.setLayoutParams(para);

        }

        cloudBakText = (TextView) findViewById(R.id.cloud_bak);

        cloudBakText.setTextColor(ResourceManager.getColorResource(R.color.black));

        cloudSyncText = (TextView) findViewById(R.id.cloud_sync);

        cloudSyncText.setTextColor(ResourceManager.getColorResource(R.color.black));

        Display d = getWindow().getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams p = getWindow().getAttributes();

        // FLAG_DIM_BEHIND is what makes dimAmount take effect; 0.25 darkens the screen behind
        // lightly, while alpha 0.95 leaves the dialog itself slightly see-through.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        p.alpha = 0.95f;

        p.dimAmount = 0.25f;

        // Stretches the dialog across the full display width; with the bottom gravity set below,
        // it sits along the bottom edge.
        p.width = d.getWidth();

        getWindow().setAttributes(p);

        Window window = getWindow();

        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.mystyle);

        // Tapping outside cancels the dialog without sending any result message.
        setCanceledOnTouchOutside(true);

    }

    /**
     * 设置结果处理的handler
     * 
     * @param resultHandler
     */
    public void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * Whatever the id, a click still schedules the colour reset and dismisses the dialog.
     */
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.cloud_bak_layout:
            reportEvent("bs_menu_cloudCopy","");
            cloudBakText.setTextColor(ResourceManager
                    .getColorResource(R.color.bookshelf_sort_txt_selected));
            // Message 2 is sent for the backup row and 3 for the sync row; what they trigger is up
            // to the receiving handler.
            resultHandler.sendEmptyMessage(2);
            break;
        case R.id.cloud_sync_layout:
            reportEvent("bs_menu_cloudReset","");
            cloudSyncText.setTextColor(ResourceManager
                    .getColorResource(R.color.bookshelf_sort_txt_selected));
            resultHandler.sendEmptyMessage(3);
            break;
        default:
            break;
        }
        // The highlight set above is undone 200 ms later by CloudDialogHandler, so the texts are
        // black again if the same instance is shown again.
        delayHandler.sendEmptyMessageDelayed(0, 200);
        dismiss();
    }

    private void reportEvent(String event,String label){
        AnalyticsTracker.getInstance().onEvent(context,event,label);
    }

}
