/*
 * Relays text-selection events from the layout engine to the display view. While the selection
 * changes, it shows the two selection handles and places them at the head and tail points. It
 * hides the share toolbar when selecting starts and shows it again when selecting ends. It writes
 * display view fields directly, including selectMode, the handle heights and toolbarOffset.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.PointF;
import android.view.View;
import android.widget.RelativeLayout;

import com.zensario.client.R;
import com.neusoft.html.SelectStatusNotify;

class SelectionStatusListener implements SelectStatusNotify {
    
    private ContentDisplayView displayView;
    
    SelectionStatusListener(ContentDisplayView contentDisplayView) {
        super();
        this.displayView = contentDisplayView;
    }
    
    @Override
    public void onSelectionChanged(PointF headPos, float headsize, PointF tailPos, float tailsize) {
        // The tail size is kept as the toolbar offset, and entering select mode also switches the
        // content hint to the share hint.
        displayView.toolbarOffset = tailsize;
        
        displayView.selectMode = true;
        displayView.pageContentView.setHintText(displayView.context.getString(R.string.share_hint_text));

        displayView.beginPicker.setVisibility(View.VISIBLE);
        displayView.endPicker.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams beginParams = (RelativeLayout.LayoutParams) displayView.beginPicker.getLayoutParams();
        RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) displayView.endPicker.getLayoutParams();
        int[] previousOffset = new int[]{0,0};
        // The layout view's location is added to the head and tail points before the handles are
        // placed.
        int[] currentOffset = displayView.layoutView.getLocation();
        
        // 计算高度
        displayView.beginPickerHeight = (int) (displayView.pickerGap+headsize);
        displayView.endPickerHeight = (int) (displayView.pickerGap+tailsize);
        beginParams.height = displayView.beginPickerHeight;
        endParams.height = displayView.endPickerHeight;
        
        // 计算横向位置
        beginParams.leftMargin = (int) headPos.x + currentOffset[0] - displayView.pickerWidth;
        
        // 计算纵向位置
        beginParams.topMargin = (int) headPos.y + currentOffset[1] - displayView.beginPickerHeight;
        // Both handles shift left by pickerWidth, so their right edge lands on the point. The
        // begin handle ends at the head y, above it; the end handle starts tailsize above the tail
        // y and reaches pickerGap below it. Example: gap 20, tail size 30, tail y 400 and offset y
        // 100 give height 50 and top margin 400 + 100 - 30 = 470, spanning 470 to 520.
        endParams.leftMargin = (int) tailPos.x + currentOffset[0] - displayView.pickerWidth;
        endParams.topMargin = (int) tailPos.y + currentOffset[1] - (displayView.endPickerHeight-displayView.pickerGap);

        displayView.beginPicker.setLayoutParams(beginParams);
        displayView.endPicker.setLayoutParams(endParams);
        
        // While the toolbar is showing, updatePickerPosition runs as each change arrives.
        if (displayView.shareToolBar.getVisibility() == View.VISIBLE){
            displayView.updatePickerPosition();
        }
    }
    
    @Override
    public void onSelectionStart() {
        displayView.shareToolBar.setToolBarVisibility(View.GONE);
    }
    
    @Override
    public void onSelectionEnd() {
        // Positions are updated before the toolbar is shown again and its layout refreshed.
        displayView.updatePickerPosition();

        displayView.shareToolBar.setToolBarVisibility(View.VISIBLE);
        displayView.shareToolBar.updateLayout();
    }

    @Override
    public void onInvalidate() {
        displayView.pageContentView.invalidate();
    }

    @Override
    public void onRelease() {
        // The release notice reaches the outer callback only when one is set.
        if(displayView.callback != null ){
            displayView.callback.onRelease();
        }
    }
}
