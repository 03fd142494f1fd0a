package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zensario.client.R;

/**
 * The page of the listening book player: title bar, pages (catalogue, disc, description), the
 * progress bar and the play controls, which ListeningBookActivity looks up by id.
 */
public class ListeningBookReaderView extends RelativeLayout
{
    public ListeningBookReaderView(Context context)
    {
        super(context);
        // Inflated into this view, so the layout's views are direct children.
        LayoutInflater.from(context).inflate(R.layout.listeningbook_reader, this);
    }

    /** Lets go of the pages' drawables before the player screen closes. */
    public void release()
    {
        // Only direct children lose their backgrounds; views nested deeper keep theirs.
        for (int i = 0; i < getChildCount(); i++)
        {
            getChildAt(i).setBackgroundDrawable(null);
        }
    }
}
