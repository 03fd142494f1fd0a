package unnamed;

import android.os.Handler;
import android.os.Message;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;

/**
 * Message 0 of P2fPlayer: the first section of the stream has arrived, build the page views.
 */
public class PlayHandler extends Handler
{
    final P2fPlayer player;

    public PlayHandler(P2fPlayer player)
    {
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Other codes are ignored; obj must hold the bytes of the first section.
        if (msg.what == 0)
        {
            P2fPlayer.accessInitFlipView(player, (byte[]) msg.obj);
        }
    }
}
