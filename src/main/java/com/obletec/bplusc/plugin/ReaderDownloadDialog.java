/*
 * Bottom-anchored dialog shown when a plugin finishes, with a message line and OK and cancel
 * buttons whose actions the caller supplies. The constructor inflates the layout and finds the
 * views, so setMessage and the listener setters work before show. onCreate then sets up the window
 * when the dialog is first shown. The width is the shorter side of the screen, so the dialog fits
 * in either orientation.
 */
package com.obletec.bplusc.plugin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zensario.client.R;

public class ReaderDownloadDialog extends Dialog {
    private FrameLayout container;
    private Context context;
    private LayoutInflater inflater;
    private Button okButton;
    private Button cancelButton;
    private int messageResId;
    private TextView remindText;

    public ReaderDownloadDialog(Context context){
        super(context, R.style.Dialog);
        this.context=context;
        initInflater();
        initViews();
    }
    /** The message with the plugin named by its text. */
    public void setMessage(String pluginName){
        // The plugin name goes directly before the completed text, with no separator added.
        remindText.setText(pluginName+context.getString(R.string.plug_in_download_completed_title));
    }

    /**
     * Takes a string resource id; an id with no string resource makes getString throw
     * Resources.NotFoundException.
     */
    public void setMessage(int messageId){
        this.messageResId=messageId;
        remindText.setText(context.getString(this.messageResId)+context.getString(R.string.plug_in_download_completed_title));
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dim amount of 0.25 darkens the screen behind lightly, and an alpha of 0.95 leaves the
        // dialog slightly see-through.
        this.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams=this.getWindow().getAttributes();

        layoutParams.dimAmount=0.25f;
        layoutParams.alpha=0.95f;
        layoutParams.width=getDialogWidth();
        this.getWindow().setAttributes(layoutParams);
        // Without FLAG_DIM_BEHIND, the dim amount set above has no effect.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        Window mWindow = this.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.mystyle);
        // Touching outside the dialog or pressing back closes it without calling either button
        // listener.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }
    private void initInflater(){
        inflater=LayoutInflater.from(context);
    }
    private void initViews(){
        // Inflated without a parent, so the layout root's own params are dropped and the params
        // built below apply instead.
        container=(FrameLayout)inflater.inflate(R.layout.cm_finish_plugin_reader_dialog,null);
        okButton=(Button) container.findViewById(R.id.button_ok);
        okButton.setText(getContext().getString(R.string.plug_in_download_completed_button));
        cancelButton=(Button) container.findViewById(R.id.button_cancel);
        cancelButton.setText(getContext().getString(R.string.crop_button_cancel));
        TextView titleField=(TextView) container.findViewById(R.id.title);
        titleField.setText(context.getString(R.string.plug_in_download_completed_title));
        remindText=(TextView) container.findViewById(R.id.reader_exit_remind);
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(getDialogWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(container,layoutParams);
    }

    /**
     * Returns this so the two listener setters can be chained before show.
     */
    public ReaderDownloadDialog setOkListener(View.OnClickListener listener){
        okButton.setOnClickListener(listener);

        return this;
    }

    public ReaderDownloadDialog setCancelListener(View.OnClickListener listener){
        cancelButton.setOnClickListener(listener);

        return this;
    }

    /**
     * Reads the application context's metrics and returns the smaller side; a 1080 by 1920 screen
     * gives 1080 in either orientation.
     */
    private int getDialogWidth(){
        DisplayMetrics dm=context.getApplicationContext().getResources().getDisplayMetrics();
        int widthPixels=dm.widthPixels;
        int heightPixels=dm.heightPixels;
        return widthPixels < heightPixels?widthPixels:heightPixels;
    }

}
