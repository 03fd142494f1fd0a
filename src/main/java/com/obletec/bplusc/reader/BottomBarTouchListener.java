/*
 * Gives bottom-bar items a pressed highlight while a finger is on them. On a down or move event it
 * picks the day or night pressed drawable and sets it as the background of the layout that matches
 * the touched view, whether the icon or its enclosing layout was touched. Any other action, such
 * as up or cancel, clears the background of every layout that is set, not only the touched one. It
 * returns false, so the touch is not consumed.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.zensario.client.R;

/**
 * @type BottomBarTouchListener 底栏触摸事件侦听器
 * @description 处理底栏触摸事件   
 */
class BottomBarTouchListener implements OnTouchListener
{
    /**
     * 底栏
     */
    final BottomBar bottomBar;
    
    BottomBarTouchListener(BottomBar bottomBar)
    {
        super();
        this.bottomBar = bottomBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Move events set the same drawable again, so the highlight stays while the finger is
        // down; every other action falls to the clearing branch.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
        {
            int drawable_id;
            // The theme is read on each event, so a theme change shows on the next touch.
            if(PreferenceStore.isNightTheme())
            {
                drawable_id = R.drawable.tools_bar_icon_bg_pressed_night;
            }
            else
            {
                drawable_id = R.drawable.tools_bar_icon_bg_pressed;
            }
            
            // Either the icon or its layout counts as a hit, but the highlight always goes on the
            // layout; a view that matches none of these pairs gets no highlight.
            if (v.equals(bottomBar.progressIcon) || v.equals(bottomBar.progressLayout))
            {
                bottomBar.progressLayout.setBackgroundDrawable(bottomBar.context.getResources().getDrawable(drawable_id));
            }
            else if (v.equals(bottomBar.fontSizeIcon) || v.equals(bottomBar.fontSizeLayout))
            {
                bottomBar.fontSizeLayout.setBackgroundDrawable(bottomBar.context.getResources().getDrawable(drawable_id));
            }
            else if (v.equals(bottomBar.playIcon) || v.equals(bottomBar.playLayout))
            {
                bottomBar.playLayout.setBackgroundDrawable(bottomBar.context.getResources().getDrawable(drawable_id));
            }
            else if (v.equals(bottomBar.ttsIcon) || v.equals(bottomBar.ttsLayout))
            {
                bottomBar.ttsLayout.setBackgroundDrawable(bottomBar.context.getResources().getDrawable(drawable_id));
            }
            else if (v.equals(bottomBar.dayModeIcon) || v.equals(bottomBar.dayModeLayout))
            {
                bottomBar.dayModeLayout.setBackgroundDrawable(bottomBar.context.getResources().getDrawable(drawable_id));
            }
            else if (v.equals(bottomBar.brightIcon) || v.equals(bottomBar.brightLayout))
            {
                bottomBar.brightLayout.setBackgroundDrawable(bottomBar.context.getResources().getDrawable(drawable_id));
            }
            else if (v.equals(bottomBar.shareIcon) || v.equals(bottomBar.shareLayout))
            {
                bottomBar.shareLayout.setBackgroundDrawable(bottomBar.context.getResources().getDrawable(drawable_id));
            }
            else if (v.equals(bottomBar.commentIcon) || v.equals(bottomBar.commentLayout))
            {
                bottomBar.commentLayout.setBackgroundDrawable(bottomBar.context.getResources().getDrawable(drawable_id));
            }
        }
       else
        {
            // The null checks let clearing run when some layout fields are unset, for example
            // after the bar has been released.
            if (bottomBar.progressLayout != null)
            {
                bottomBar.progressLayout.setBackgroundDrawable(null);
            }
            if (bottomBar.fontSizeLayout != null)
            {
                bottomBar.fontSizeLayout.setBackgroundDrawable(null);
            }
            if (bottomBar.playLayout != null)
            {
                bottomBar.playLayout.setBackgroundDrawable(null);
            }

       
            if (bottomBar.ttsLayout != null)
            {
                bottomBar.ttsLayout.setBackgroundDrawable(null);
            }
            if (bottomBar.dayModeLayout != null)
            {
                bottomBar.dayModeLayout.setBackgroundDrawable(null);
            }
            if (bottomBar.brightLayout != null)
            {
                bottomBar.brightLayout.setBackgroundDrawable(null);
            }
            if (bottomBar.shareLayout != null)
            {
                bottomBar.shareLayout.setBackgroundDrawable(null);
            }

            if (bottomBar.commentLayout != null)
            {
                bottomBar.commentLayout.setBackgroundDrawable(null);
            }
        }
        // Returning false leaves the event to the view's own handling, so the click listener on
        // the same view still receives the tap.
        return false;
    }

}
