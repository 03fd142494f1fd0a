/*
 * Asks the TTSMoreView's listener to preview the voice in the clicked view's ReaderButton tag;
 * unlike selecting a voice, it leaves the view open.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class VoicePreviewClickListener implements View.OnClickListener
{
    final TTSMoreView view;
    
    VoicePreviewClickListener(TTSMoreView view)
    {
        this.view = view;
    }
    
    @Override
    public void onClick(View v)
    {
        if(view.voiceActionListener != null)
            view.voiceActionListener.onVoicePreview((ReaderButton) v.getTag());
    }
}
