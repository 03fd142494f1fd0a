/*
 * Dispatches the streaming player's event codes by msg.what. Codes 1, 3, 4, 5 and 8 show an error
 * toast and finish the activity. Code 2 pauses playback and asks whether to reconnect, 6 shows the
 * player's tip dialog, and 7 only warns that the network is unconnected. Toasts and dialogs are
 * skipped when the player has no context, but finishing still happens. The reconnect dialog's
 * buttons and key listener are given this handler so they can reach the player.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.zensario.client.R;

class PlaybackHandler extends Handler
{
	final StreamingMediaPlayer streamingPlayer;
	
	PlaybackHandler(StreamingMediaPlayer streamingPlayer) {
		this.streamingPlayer = streamingPlayer;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{			
			/** init error */
			case 1:
				if(streamingPlayer.context != null)
				{
					Toast.makeText(streamingPlayer.context,
						streamingPlayer.context.getString(R.string.network_error_hint),
						Toast.LENGTH_LONG).show();	
				}
				
				streamingPlayer.finishActivity();
				break;

			/** network timeout */
			case 2:
				// The state becomes PAUSE only when a player exists; without one the state is left
				// as it was.
				streamingPlayer.networkConnected = false;
				if(streamingPlayer.mediaPlayer != null)
				{
					streamingPlayer.mediaPlayer.pause();
					streamingPlayer.state = PlayState.PAUSE;
				}
				if(streamingPlayer.context != null)
				{
					ConfirmDialog confirmDlg = new ConfirmDialog(streamingPlayer.context,
							0, 2);			
					confirmDlg.setMessage(R.string.timeout_and_reconnect);
					confirmDlg
							   .setPositiveButton(R.string.bookstore_reserve_confirm,
							        new ConfirmClickListener(this, confirmDlg))
									.setNegativeButton(R.string.bookstore_reserve_cancel,
									new CancelClickListener(this, confirmDlg));			
					confirmDlg.setOnKeyListener(new HandlerKeyListener(this));
					// Because the dialog is not cancelable and the search key is consumed, it
					// closes only through confirm, which reconnects, or cancel, which finishes the
					// activity.
					confirmDlg.setCancelable(false);
					confirmDlg.show();	
				}			
				break;
				
			/** no space */
			case 3:
				if(streamingPlayer.context != null)
				{
					// The free-space figure is the literal "10M" spliced between two localized
					// halves of the message.
					Toast.makeText(streamingPlayer.context,
							streamingPlayer.context.getString(R.string.no_free_space_listenbook_prev)+"10M"+streamingPlayer.context.getString(R.string.no_free_space_listenbook_next),
							Toast.LENGTH_LONG).show();
				}
				streamingPlayer.finishActivity();
				break;
			/**service error*/
			case 4:
				if(streamingPlayer.context != null)
				{
					Toast.makeText(streamingPlayer.context,
						R.string.service_start_error_msg,
						Toast.LENGTH_SHORT).show();	
				}
				
				streamingPlayer.finishActivity();
				break;		
			/**Mediaplayer Internal error.*/
			case 5:
				if(streamingPlayer.context != null)
				{
					Toast.makeText(streamingPlayer.context,
						R.string.service_mediaplayer_error,
						Toast.LENGTH_SHORT).show();	
				}
				
				streamingPlayer.finishActivity();
				break;				
			/** show tips */
			case 6:
				if(streamingPlayer.context != null)
				{
					// Unlike the error codes, this case neither toasts nor finishes the activity.
					streamingPlayer.showDialog();
				}
				break;
			
			/** network unconnected */
			case 7:
				if(streamingPlayer.context != null)
				{
					Toast.makeText(streamingPlayer.context,
						R.string.network_unconnected,
						Toast.LENGTH_SHORT).show();	
				}
				break;
				
			/** network file error */
			case 8:
	            if(streamingPlayer.context != null)
	            {
	                Toast.makeText(streamingPlayer.context,
	                    R.string.network_file_error,
	                    Toast.LENGTH_SHORT).show(); 
	            }
	            
	            streamingPlayer.finishActivity();
	            break;
	            
			default:			
				break;
		}
		super.handleMessage(msg);
	}
}
