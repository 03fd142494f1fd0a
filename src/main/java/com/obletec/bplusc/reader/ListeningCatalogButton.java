/*
 * A frame holding the catalog image of the listening view. It inflates its layout into itself and
 * tags the image with ReaderButton.CHAPTERANDBOOKMARK. Clicks go through
 * CatalogButtonClickListener to the callback. The image is raised by half the status-bar height.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.zensario.client.R;

/**
 * 
 * 听书目录
 * 
 */
public class ListeningCatalogButton extends FrameLayout {
    private Context context;
    ReaderActionListener callback;
    private ImageView catalogImage;
    /**
     * Field initializers run before the constructor body, so the listener exists when initView
     * wires it.
     */
    private View.OnClickListener clickListener = new CatalogButtonClickListener(this);

    public ListeningCatalogButton(Context context, ReaderActionListener callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.listeningbook_catlog, this);

        catalogImage = (ImageView) findViewById(R.id.book_catalog);
        catalogImage.setOnClickListener(clickListener);
        catalogImage.setTag(ReaderButton.CHAPTERANDBOOKMARK);
        // The cast expects the image's layout params to be FrameLayout params.
        LayoutParams params = (FrameLayout.LayoutParams) catalogImage.getLayoutParams();
        // Bottom margin is half the status bar: a height of 50 gives 25.
        params.setMargins(0, 0, 0, PreferenceStore.getStatusBarHeight() / 2);
        catalogImage.setLayoutParams(params);

        updateBackground();
    }

    /**
     * 
     * 刷新目录按钮背景
     */
    public void updateBackground() {
        // Reloads the background drawable from resources on each call.
        catalogImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.go_to_book_catalog));
    }
}
