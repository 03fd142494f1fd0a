/*
 * Reports the ReaderButton tagged on the clicked view as the chosen voice to the TTSMoreView's
 * listener when one is set, then dismisses the view either way.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class VoiceConfirmClickListener implements View.OnClickListener
{
    final TTSMoreView view;
    
    VoiceConfirmClickListener(TTSMoreView view)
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
