/*
 * Derives shelf grid sizes from the display metrics, the stored status bar height and two
 * dimension resources. The fields change only when updateMetrics runs, which the constructor does
 * once.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.util.DisplayMetrics;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.zensario.client.R;

public class ShelfLayoutMetrics {
    private int columnWidth;
    private Context context;
    private int itemHeight;
    private int itemImageHeight;
    private int rowHeight;
    private int screenDensity;
    private int screenHeight;
    private int screenWidth;

    public ShelfLayoutMetrics(Context context) {
        this.context = context;
        updateMetrics();
    }

    public int getColumnCount() {
        // Because the first test already requires a height under 1000, this reduces to a height of
        // at most 854 or a density above 240. A 900-pixel screen at 240 dpi gets 12; at 320 dpi it
        // gets 9.
        if (this.screenHeight < 1000 && (this.screenHeight <= 854 || this.screenHeight >= 1000 || this.screenDensity > 240)) {
            return 9;
        }
        return 12;
    }

    public void updateMetrics() {
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;
        this.screenDensity = displayMetrics.densityDpi;
        int statusBarHeight = PreferenceStore.getStatusBarHeight();
        float titleBarHeight = this.context.getResources().getDimension(R.dimen.local_main_title_bar_height);
        float gridMarginTop = this.context.getResources().getDimension(R.dimen.local_gridview_marginTop);
        // The same test picks 3 rows or 4. The float difference is cut to an int before the
        // integer division.
        this.rowHeight = (int) (this.screenHeight - statusBarHeight - titleBarHeight - gridMarginTop) / (this.screenHeight < 1000 && (this.screenHeight <= 854 || this.screenHeight >= 1000 || this.screenDensity > 240) ? 3 : 4);
        this.columnWidth = this.screenWidth / 3;
        // Worked example: a 200-pixel row gives an item height of 150 and an image height of
        // (150/4)*3 = 111, because the integer division drops the remainder first.
        this.itemHeight = this.rowHeight - (this.rowHeight / 4);
        this.itemImageHeight = (this.itemHeight / 4) * 3;
    }
}
