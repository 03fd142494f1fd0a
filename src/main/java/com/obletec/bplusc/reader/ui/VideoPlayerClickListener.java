/*
 * On click, closes the dialog and asks the system to view playUrl, then finishes
 * PlayManagerActivity whether or not the launch worked.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obletec.bplusc.util.Logger;

class VideoPlayerClickListener implements android.view.View.OnClickListener {

    final PlayManagerActivity activity;
    final ConfirmDialog dialog;
    
    VideoPlayerClickListener(PlayManagerActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.videoUrl = activity.playUrl; 
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (activity.videoUrl != null  && activity.videoUrl.toLowerCase().startsWith("http")){
            intent.setDataAndType(Uri.parse(activity.videoUrl), "video/*");
        } else if (activity.videoUrl != null) {
            intent.setData(Uri.parse(activity.videoUrl));
        }
                      
        try{
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.debug("VideoPlayerActivity", "exception:" + e.toString());
            e.printStackTrace();
        }
        activity.finish();

    }


}
