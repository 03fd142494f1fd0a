/*
 * Contract for receiving a loaded bitmap along with the view that asked for it.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** 
 * Image callback
 */
public interface ImageCallback  
{  
    void onImageLoaded(ImageView view, Bitmap bmp);  
}
