/*
 * Switches the download manager between its start and completed tabs, and each tab's container and
 * label ids are handled alike. A click on the tab already selected does nothing. Otherwise the
 * clicked label is selected and highlighted, the other is reset, and tabType is updated. The
 * content area then shows the tab's list, or the empty view when its adapter has no items, before
 * the current adapter is refreshed and contentLayout redrawn.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class TabClickListener implements View.OnClickListener {

	TabClickListener(DMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_manage_linearlayout:
		case R.id.download_manage_tab_start:
			// The label's selected state marks the current tab, and both labels' flags are set
			// together so exactly one stays selected.
			if (!activity.tabStartView.isSelected()) {
				activity.tabStartView.setTextColor(ResourceManager.getColor(R.color.download_manage_download_title_selected));
				activity.startContainer.setBackgroundDrawable(ResourceManager
						.getDrawable(R.drawable.listening_tab_select_bar));
				activity.tabStartView.setSelected(true);
				activity.tabCompletedView.setSelected(false);
				activity.tabCompletedView.setTextColor(ResourceManager.getColor(R.color.download_manage_download_title));
				activity.completedContainer
						.setBackgroundDrawable(ResourceManager
								.getDrawable(R.drawable.download_title_bg));
				// tabType is set before the view switch and refresh. DeleteItemCallback and
				// DownloadFinishReceiver read it to pick an adapter.
				activity.tabType = DownloadViewMode.START_VIEW;
				if (activity.startAdapter.getItems().size() == 0) {
					activity.showEmptyView();
				} else {
					activity.showStartList();
				}

				activity.refreshCurrentAdapter();
				activity.contentLayout.invalidate();
			}
			break;
		case R.id.download_manage_completed_linearlayout:
		case R.id.download_manage_tab_completed:
			if (!activity.tabCompletedView.isSelected()) {
				activity.tabCompletedView.setTextColor(ResourceManager.getColor(R.color.download_manage_download_title_selected));
				activity.tabCompletedView.setSelected(true);
				activity.completedContainer
						.setBackgroundDrawable(ResourceManager
								.getDrawable(R.drawable.listening_tab_select_bar));
				activity.tabStartView.setSelected(false);
				activity.tabStartView.setTextColor(ResourceManager.getColor(R.color.download_manage_download_title));
				activity.startContainer.setBackgroundDrawable(ResourceManager
						.getDrawable(R.drawable.download_title_bg));
				activity.tabType = DownloadViewMode.COMPLETED_VIEW;
				if (activity.completedAdapter.getItems().size() == 0) {
					activity.showEmptyView();
				} else {
					activity.showCompletedList();
				}
				activity.refreshCurrentAdapter();
				activity.contentLayout.invalidate();
			}
			break;
		}

	}
	
	final DMActivity activity;
}
