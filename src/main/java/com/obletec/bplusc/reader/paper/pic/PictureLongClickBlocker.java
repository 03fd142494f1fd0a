/*
 * Long-click listener that returns true for every long press. This consumes the press, so the
 * picture WebView runs no default long-press action.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.view.View;

/**
 * 屏蔽掉 Picture WebView 中的长按事件
 */
class PictureLongClickBlocker implements View.OnLongClickListener {

    final MnPaperPicture picture;
    
    PictureLongClickBlocker(MnPaperPicture paperPicture) {
        picture = paperPicture;
    }
    
    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
