/*
 * Holds the widgets of one download row; progress and actionButton stay null on rows built for
 * finished tasks.
 */
package com.obletec.bplusc.downloadmanager;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewHolder {
    ImageView   cover;
    ProgressBar progress;
    TextView    actionButton;
    TextView    title;
    TextView    sizeText;
}
