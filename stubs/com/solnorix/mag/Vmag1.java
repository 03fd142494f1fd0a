// Stand-in for the magazine engine's page gallery (com.solnorix.mag.Vmag1; the engine is not served
// by any registry): the title positions, the page count and the page shown.
package com.solnorix.mag;

import android.content.Context;

public class Vmag1 extends VmagGallery
{
    public static final int TITLE_LEFT = 0;
    public static final int TITLE_CENTER = 1;

    public int pageCount;

    public Vmag1(Context context)
    {
        super(context);
    }

    public int getCurrentPageNumber()
    {
        return getSelectedItemPosition();
    }
}
