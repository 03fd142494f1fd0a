/*
 * Toggles where the app stores its data between the phone and the SD card each time the attached
 * view is clicked. It reads and writes the page's fields directly: the current position string,
 * the two choice buttons, the tracking name and parameter, and the download presenter. When the
 * page reports that switching is allowed, the position flips, the buttons swap their highlight, a
 * tracking event and a toast are shown, the presenter is asked to run, and the new position is
 * saved. Otherwise the position is forced back to phone and saved, and the SD card is marked as
 * discarded if it had been chosen.
 */
package com.obletec.bplusc.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class StoragePositionListener implements View.OnClickListener {

    /**
     * The settings page that owns every field this listener changes, so any click changes that
     * page's state in place.
     */
    final SystemSettingPage page;

    StoragePositionListener(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // A new presenter is stored on the page on every click, but its request is only sent on
        // the branch where switching is allowed.
        page.downloadPresenter = new DownloadContentPresenter(page, null, DownloadAction.DOWNLOAD_ALL_PAUSE);
        if (page.canSwitchStorage()) {
            // storePosition must not be null here, because equals is called on it; any value other
            // than "phone" takes the else branch and selects phone.
            if (page.storePosition.equals("phone")) {
                page.trackEventName = "set_storageP_card";
                page.trackEventParam = "";
                page.startTrackOnEvent(page.trackEventName, page.trackEventParam);
                // The selected choice gets the white button background and the button text color,
                // and the other choice loses its background and gets the plain text color.
                page.phoneButton.setBackgroundDrawable(null);
                page.phoneButton.setTextColor(ResourceManager.getColorResource(R.color.setting_custom_bplusc_textview_textcolor));

                page.sdcardButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.setting_white_button_bg));
                page.sdcardButton.setTextColor(ResourceManager.getColorResource(R.color.setting_custom_bplusc_button_textcolor));
                page.storePosition = "sdcard";
                Toast.makeText(page, page.getString(R.string.settings_store_position_sdcard), Toast.LENGTH_SHORT).show();
            } else {
                page.trackEventName = "set_storagP_phone";
                page.trackEventParam = "";
                page.startTrackOnEvent(page.trackEventName, page.trackEventParam);
                page.phoneButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.setting_white_button_bg));
                page.phoneButton.setTextColor(ResourceManager.getColorResource(R.color.setting_custom_bplusc_button_textcolor));

                page.sdcardButton.setBackgroundDrawable(null);
                page.sdcardButton.setTextColor(ResourceManager.getColorResource(R.color.setting_custom_bplusc_textview_textcolor));
                page.storePosition = "phone";
                Toast.makeText(page, page.getString(R.string.settings_store_position_phone), Toast.LENGTH_SHORT).show();
            }
            // The request is sent after the page's position has been updated and before that
            // position is persisted.
            page.downloadPresenter.requestWithParams((Bundle) null);
            // The position is set and then committed, and both the switch path and the refused
            // path do this.
            PreferenceStore.setStorePosition(page.storePosition);
            PreferenceStore.commit();
        } else {
            // A refused switch is tracked under the same event name as a switch to phone.
            page.trackEventName = "set_storagP_phone";
            page.trackEventParam = "";
            page.startTrackOnEvent(page.trackEventName, page.trackEventParam);
            page.phoneButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.setting_white_button_bg));
            page.phoneButton.setTextColor(ResourceManager.getColorResource(R.color.setting_custom_bplusc_button_textcolor));

            page.sdcardButton.setBackgroundDrawable(null);
            page.sdcardButton.setTextColor(ResourceManager.getColorResource(R.color.setting_custom_bplusc_textview_textcolor));
            // The comparison starts from the literal, so a null position does not fail here;
            // sdcardDiscarded is only set when the previous choice was the SD card.
            if ("sdcard".equals(page.storePosition)) {
                page.sdcardDiscarded = true;
            }
            Toast.makeText(page, page.getString(R.string.settings_store_discard), Toast.LENGTH_SHORT).show();
            page.storePosition = "phone";
            PreferenceStore.setStorePosition(page.storePosition);
            PreferenceStore.commit();
        }

    }

}
