/*
 * When the observer fires, pauses the service's player if it is playing and otherwise does
 * nothing.
 */
package com.obletec.bplusc.reader.listeningbook;

class ServiceIdleCallback
implements PlaybackObserver
{

	ServiceIdleCallback( PlayerService playerService )
	{
		this.service = playerService;
	}

	final PlayerService service;

	@Override
	public void onTriggered()
	{
		if ( service.getPlayer().isPlaying() )
		{
			service.getPlayer().pause(); //暂停播放
		}
	}
}
