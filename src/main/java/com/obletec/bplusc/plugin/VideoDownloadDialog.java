/*
 * Bottom-anchored dialog shown when the video plugin finishes, with a message line and OK and
 * cancel buttons whose actions the caller supplies. It uses the same layout and window settings as
 * ReaderDownloadDialog but has its own OK label. The constructor inflates the layout and finds the
 * views, so setMessage and the listener setters can be called before show. Its message comes only
 * from a string resource id.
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

public class VideoDownloadDialog extends Dialog {
    private FrameLayout container;
    private Context context;
    private LayoutInflater inflater;
    private Button okButton;
    private Button cancelButton;
    private int messageResId;
    private TextView remindText;

    public  VideoDownloadDialog(Context context){
        super(context,R.style.Dialog);
        this.context=context;
        initInflater();
        initViews();
    }
    /**
     * The message is the resource text followed by the completed text; an id with no string
     * resource makes getString throw.
     */
    public void setMessage(int messageId){
        this.messageResId=messageId;
        remindText.setText(context.getString(this.messageResId)+context.getString(R.string.plug_in_download_completed_title));
    }
    private void initInflater(){
        inflater=LayoutInflater.from(context);
    }
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Runs when the dialog is first shown. It anchors the window to the bottom, dims what is
        // behind to 0.25, sets the window alpha to 0.95 and sets the width to the shorter screen
        // side.
        this.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams=this.getWindow().getAttributes();
        layoutParams.dimAmount=0.25f;
        layoutParams.alpha=0.95f;
        layoutParams.width=getDialogWidth();
        this.getWindow().setAttributes(layoutParams);
        // Without FLAG_DIM_BEHIND, the dim amount above would not darken anything.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window=this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        // Touching outside or pressing back closes the dialog without calling either button
        // listener.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }
    private void initViews(){
        // Inflated without a parent, so the root's params from the layout are dropped and the
        // params built below apply.
        container=(FrameLayout) inflater.inflate(R.layout.cm_finish_plugin_reader_dialog,null);
        okButton=(Button)container.findViewById(R.id.button_ok);
        okButton.setText(getContext().getString(R.string.plug_in_download_completed_video_button));
        cancelButton=(Button)container.findViewById(R.id.button_cancel);
        cancelButton.setText(getContext().getString(R.string.crop_button_cancel));
        TextView titleField=(TextView)container.findViewById(R.id.title);
        titleField.setText(context.getString(R.string.plug_in_download_completed_title));
        remindText=(TextView)container.findViewById(R.id.reader_exit_remind);
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(getDialogWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(container,layoutParams);
    }
    /**
     * Returns this so the listener setters can be chained before show.
     */
    public VideoDownloadDialog setOkListener(View.OnClickListener listener){
        okButton.setOnClickListener(listener);
        return this;
    }
    public VideoDownloadDialog setCancelListener(View.OnClickListener listener){
        cancelButton.setOnClickListener(listener);
        return this;
    }
    /**
     * The smaller of width and height from the application context's metrics; a 720 by 1280 screen
     * gives 720 in either orientation.
     */
    private int getDialogWidth(){
        DisplayMetrics dm=context.getApplicationContext().getResources().getDisplayMetrics();
        int widthPixels=dm.widthPixels;
        int heightPixels=dm.heightPixels;
        return widthPixels<heightPixels?widthPixels:heightPixels;
    }
}
