package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import java.util.HashMap;

/**
 * A page the main screens host: it follows their lifecycle and keeps its variables.
 */
public interface PageLifecycle
{
    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void setResumed(boolean isResumed);

    /**
     * Met by View's own dispatchKeyEvent, so a view page need not write it.
     */
    boolean dispatchKeyEvent(KeyEvent event);

    boolean onContextItemSelected(MenuItem item);

    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    /**
     * A raw map: keys and values are not typed.
     */
    void updatePageVariables(HashMap variables);

    void savePageVariables();
}
