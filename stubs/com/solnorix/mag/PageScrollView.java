// Stand-in for the magazine engine's scrolling page (com.solnorix.mag; engine not served by any registry).
package com.solnorix.mag;

import android.content.Context;
import android.widget.ScrollView;

public class PageScrollView extends ScrollView
{
    public PageScrollView(Context context)
    {
        super(context);
    }
}
