/*
 * Forwards a tap on a bottom-bar view to its BottomBar: the ReaderButton stored as the view's tag
 * is marked selected first, then passed to the bar's action listener if one is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * @type BottomBarClickListener 底栏点击事件侦听器
 * @description 处理底栏点击事件   
 */
class BottomBarClickListener implements OnClickListener
{
    /**
     * 底栏
     */
    final BottomBar bottomBar;
    
    BottomBarClickListener(BottomBar bottomBar)
    {
        super();
        this.bottomBar = bottomBar;
    }

    @Override
    public void onClick(View v)
    {
            // The view's tag must hold a ReaderButton; any other non-null tag type throws
            // ClassCastException here.
            bottomBar.selectButton((ReaderButton) v.getTag());
            
            if(bottomBar.actionListener != null)
            {
                bottomBar.actionListener.onButtonClick((ReaderButton) v.getTag());
            }
    }
}
