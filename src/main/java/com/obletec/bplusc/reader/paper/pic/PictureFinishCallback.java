/*
 * Cancel listener for the picture loading dialog; cancelling the dialog finishes the picture
 * activity.
 */
package com.obletec.bplusc.reader.paper.pic;

import com.obletec.bplusc.view.CancelListener;

class PictureFinishCallback implements CancelListener {

    final MnPaperPicture picture;
    
    PictureFinishCallback(MnPaperPicture paperPicture) {
        picture = paperPicture;
    }
    
    @Override
    public void cancel() {
        picture.finish();
    }
}
