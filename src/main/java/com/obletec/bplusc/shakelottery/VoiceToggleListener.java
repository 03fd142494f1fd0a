/*
 * Each click flips the activity's voiceOn flag, swaps the voice image's background to match, and
 * saves the new value in the preferences.
 */
package com.obletec.bplusc.shakelottery;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class VoiceToggleListener implements View.OnClickListener {
    final ShakelotteryActivity activity;

    VoiceToggleListener(ShakelotteryActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        // A true voiceOn becomes false and shows voice_imagebg; a false one becomes true and shows
        // close_voice.
        if (activity.voiceOn) {
            activity.voiceOn = false;
            activity.voiceImage.setBackgroundDrawable(ResourceManager
                .getDrawable(R.drawable.voice_imagebg));
        } else {
            activity.voiceOn = true;
            activity.voiceImage.setBackgroundDrawable(ResourceManager
                .getDrawable(R.drawable.close_voice));
        }
        // The value is stored and committed on every click, whichever branch ran.
        PreferenceStore.setVoicePlay(activity.voiceOn);
        PreferenceStore.commit();
    }
}
