/*
 * Caches one guest row's child views so recycled rows skip findViewById lookups.
 */
package com.obletec.bplusc.reader.stealbook;

import android.widget.ImageView;
import android.widget.TextView;

class GuestViewHolder {
    public TextView nameText,infoText,distanceText,timeText;
    public ImageView sexView;
    public ImageView placeView;
    GuestViewHolder() {}
}
