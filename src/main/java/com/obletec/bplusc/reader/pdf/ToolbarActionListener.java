/*
 * Carries out toolbar commands on the reader activity, whose fields it reads and changes directly.
 * Progress and brightness panels are built on first use and refreshed only when not already open
 * for the same button; zoom, day/night and orientation change a setting and close the panel, and
 * crop toggles crop mode. onButtonAction closes the panel first and then leaves the reader,
 * scrolls the chapter panel, or adds or removes a bookmark; onToggle either opens the progress
 * panel or closes the panel.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.widget.Toast;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.pdf.toolbar.BrightSettingView;
import com.obletec.bplusc.reader.pdf.toolbar.PDFReaderProgressView;
import com.zensario.client.R;

class ToolbarActionListener implements ReaderActionListener
{
	final PDFMainActivity activity;

	ToolbarActionListener(PDFMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onButtonClick(ReaderButton action)
	{
		switch (action)
		{
		case PROGRESSBUTTON:
			// The progress view needs the page total, so it cannot be built until a document has
			// opened and pageNavigator exists.
			if (null == activity.progressView)
			{
				if (null != activity.pageNavigator)
				{
					activity.progressView = new PDFReaderProgressView(
							activity, activity.pageNavigator.getTotal());
					activity.progressView.setScreenSize(activity.displayMetrics.widthPixels,
							activity.displayMetrics.density);
					activity.progressView.setProgressCallback(activity.pageFlipListener);
				}
			}
			// 更新progressbar数据
			activity.updateResetButton();
			// Resyncing only when the panel is closed or showing another button leaves the
			// progress view as it is when the same button is pressed again; the navigator is
			// 1-based while the gallery position is 0-based.
			if (!activity.toolsBar.isPanelShowing()
					|| activity.toolsBar.getPanelButton() != action)
			{
				if (null != activity.pageNavigator)
				{
					activity.pageNavigator.setCurrent(activity.gallery.getSelectedItemPosition() + 1);
				}
				activity.updateProgress();
			}
			activity.updateNavButtons();
			activity.toolsBar.showPanel(activity.progressView, action);
			break;
		case ZOOMBUTTON:
			// Toggles between no zoom and 5x: any zoom above 1.0 resets to 1.0, otherwise for
			// example 1.0 becomes 5.0 and the zoom button shows as on.
			if (activity.getZoom() > 1.0f)
			{
				activity.zoomScale = 1.0f;
				activity.toolsBar.setZoomButtonState(false);
			}
			else
			{
				activity.zoomScale = 5.0f;
				activity.toolsBar.setZoomButtonState(true);
			}

			activity.toolsBar.dismissPanel();
			// 运行人脸识别
			activity.runWithProgress(activity, null,
					activity.getResources().getString(
							R.string.runningFaceDetection),
					new UiThreadWaitRunnable(this),
					activity.faceDetectionHandler);
			break;
		case BRIGHTBUTTON:
			if (null == activity.brightnessView)
			{
				activity.brightnessView = new BrightSettingView(
						activity);
				activity.brightnessView.setBrightnessListener(activity.brightnessSettings);
				activity.refreshBrightness();
			}

			if (!activity.toolsBar.isPanelShowing()
					|| activity.toolsBar.getPanelButton() != action)
			{
				activity.refreshBrightness();
			}
			activity.toolsBar.showPanel(activity.brightnessView, action);
			break;
		case DAYMODEBUTTON:
			WindowManager.LayoutParams attributes = activity
					.getWindow().getAttributes();
			// Brightness is picked from the mode before the flip at the end of this case: 255 when
			// nightMode is false, 30 when true; 30 gives a window brightness of 30/255, about
			// 0.12.
			if (!activity.nightMode)
			{
				activity.brightness = 255;
			}
			else
			{
				activity.brightness = 30;
			}
			// 设置全局的切换模式
			PDFMainActivity.chapterListPage.setNightMode(activity.nightMode);
			attributes.screenBrightness = activity.brightness / 255.0f;
			activity.getWindow().setAttributes(attributes);
			PreferenceStore
					.setNightSetting(activity.brightness);

			// The button state and setNightMode above both receive the pre-flip value; moving the
			// flip earlier would invert what they get.
			activity.toolsBar.updateDayModeButton(!activity.nightMode);
			activity.nightMode = !activity.nightMode;
			activity.toolsBar.dismissPanel();
			break;
		case CUTTINGBUTTON:
			if (PreferenceStore.isHorizontalScreen())
			{
				Toast.makeText(activity.appContext, R.string.crop_hor_toast,
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Crop mode always starts and ends at scale 1; if pages were zoomed, marked by
				// galleryDirty, their scale is reset and the current page recentered first.
				activity.toolsBar.setZoomButtonState(false);
				activity.zoomScale = 1.0f; // 图片缩放为1
				if (activity.galleryDirty)
				{
					activity.pageAdapter.resetScale();
					activity.pageAdapter.notifyDataSetChanged();
					activity.galleryDirty = false;
					activity.toolsBar.hideToolbar();
					if (activity.currentPageView != null)
					{
						activity.currentPageView.centerPage();
					}
				}
				// Pressing the button again while cropping leaves crop mode; from any other mode
				// face detection runs before switching to CROPING.
				switch (activity.viewMode)
				{
				case CROPING:
					activity.exitCropMode();
					break;
				default:
					activity.runFaceDetection();
					activity.setViewMode(ViewMode.CROPING);
					break;
				}
				activity.toolsBar.hideToolbar();
			}
			break;
		case ORIENTATIONBUTTON:
			activity.zoomScale = 1.0f; // 图片缩放为1
			activity.toolsBar.setZoomButtonState(false);
			// The stored flag is flipped first and the button then reads it back, so preference
			// and button agree.
			if (PreferenceStore.isHorizontalScreen())
			{
				PreferenceStore.setHorizontalScreen(false);
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else
			{
				PreferenceStore.setHorizontalScreen(true);
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			// Flags the adapter's sizes as dirty, since width and height swap with the
			// orientation.
			activity.pageAdapter.setSizeDirty(true);
			activity.toolsBar.setOrientationButtonState(PreferenceStore
					.isHorizontalScreen());
			activity.toolsBar.dismissPanel();
			break;
		}
	}

	@Override
	public void onButtonAction(ReaderButton buttonId, boolean toggle)
	{
		if (null != activity.toolsBar)
		{
			activity.toolsBar.dismissPanel();
		}

		switch (buttonId)
		{
		case LEAVEREADERPAGE:
			activity.finish();
			PDFMainActivity.lastOpenedPath = "";
			break;
		case CHAPTERANDBOOKMARK:
			activity.chapterPanel.scrollToEnd();
			break;
		case ADDBOOKMARK:
			// Bookmarks are stored under the 0-based gallery position, unlike the 1-based page
			// used by the navigator.
			if (toggle)
			{
				activity.bookmarkStore.addBookmark(activity.gallery
						.getSelectedItemPosition());
				break;
			}
			else
			{
				activity.bookmarkStore.removeBookmark(activity.gallery
						.getSelectedItemPosition());
				break;
			}
		}
	}

	@Override
	public void onToggle(boolean toggle)
	{
		if (!toggle)
		{
			activity.onButtonClicked(ReaderButton.PROGRESSBUTTON);
		}
		else
		{
			activity.toolsBar.dismissPanel();
		}
	}

	@Override
	public void onStateChanged(boolean valid, int state)
	{
	}
}
