/*
 * Passes the ReaderButton tagged on the clicked view to the TTSMoreView's voice listener as a
 * selection when a listener is set, and dismisses the view in every case.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class VoiceSelectClickListener implements View.OnClickListener
{
    final TTSMoreView view;
    
    VoiceSelectClickListener(TTSMoreView view)
    {
        this.view = view;
    }
    
    @Override
    public void onClick(View v)
    {
        if(view.voiceActionListener != null)
        {
            view.voiceActionListener.onVoiceSelected((ReaderButton) v.getTag());
        }
        
        view.dismiss();
    }
}
