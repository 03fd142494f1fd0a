/*
 * Opens ChannelMainActivity for a tapped channel row, passing the tag stored on the row's title
 * view as the CHANNEL_TAG_KEY extra.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ChannelItemClickListener implements AdapterView.OnItemClickListener
{
	final DiscoveryView owner;
	
	ChannelItemClickListener(DiscoveryView owner)
	{
		this.owner = owner;
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
		ChannelViewHolder viewHolder = ( ChannelViewHolder )view.getTag();
		
		// Rows with no holder tag or no title view are ignored, so nothing starts.
		if ( viewHolder == null || viewHolder.titleView == null )
		{
			return;
		}
		
		String channelTag = ( String )viewHolder.titleView.getTag();
		Intent intent = new Intent( owner.context, ChannelMainActivity.class );
		intent.putExtra( "CHANNEL_TAG_KEY", channelTag );
		owner.context.startActivity( intent );
    }
}
