/*
 * Switches the download manager between its two tabs when either tab header is clicked. Each case
 * marks its own header as selected with the link color and selection bar, and clears the other
 * header. It then records the new mode in the view's tabType and shows either the empty view or
 * the matching list, depending on whether that tab's adapter holds any items. Clicking the tab
 * that is already selected returns at once, so nothing is redrawn or refreshed.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class DMViewTabClickListener implements android.view.View.OnClickListener {
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.download_manage_tab_start:
            if (view.tabStartView.isSelected()) {
                return;
            }
            view.tabStartView.setTextColor(ResourceManager.getColor(R.color.Unite_Link_Text));
            view.tabStartView.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.physical_tab_select_bar));
            view.tabStartView.setSelected(true);

            view.tabCompletedView.setSelected(false);
            view.tabCompletedView.setTextColor(ResourceManager.getColor(R.color.setting_page_textview_color));
            view.tabCompletedView.setBackgroundDrawable(null);

            // tabType is set before the list is shown and refreshCurrentAdapter runs, so both
            // calls run after the mode has changed.
            view.tabType = ViewMode.START_VIEW;

            // With zero start items the placeholder is shown; with, say, two items the start list
            // is shown instead.
            if (view.startAdapter.getItems().size() == 0) {
                view.showEmptyView();
            } else {
                view.showStartList();
            }
            view.refreshCurrentAdapter();
            view.contentLayout.invalidate();
            break;

        case R.id.download_manage_tab_completed:
            if (view.tabCompletedView.isSelected()) {
                return;
            }
            view.tabCompletedView.setTextColor(ResourceManager.getColor(R.color.Unite_Link_Text));
            view.tabCompletedView.setSelected(true);
            view.tabCompletedView.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.physical_tab_select_bar));

            view.tabStartView.setSelected(false);
            view.tabStartView.setTextColor(ResourceManager.getColor(R.color.setting_page_textview_color));
            view.tabStartView.setBackgroundDrawable(null);

            view.tabType = ViewMode.COMPLETED_VIEW;

            if (view.completedAdapter.getItems().size() == 0) {
                view.showEmptyView();
            } else {
                view.showCompletedList();
            }
            view.refreshCurrentAdapter();
            view.contentLayout.invalidate();
            break;

        default:
            break;
        }
    }

    /**
     * The download manager view whose header views, adapters and content layout each click
     * changes.
     */
    final DMView view;

    DMViewTabClickListener(DMView view) {
        this.view = view;
    }
}
