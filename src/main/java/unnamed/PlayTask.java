package unnamed;

import java.util.TimerTask;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;

/**
 * Timer of P2fPlayer in contents mode: while playing, asks the flip view for the next page data.
 */
public class PlayTask extends TimerTask
{
    final P2fPlayer player;

    public PlayTask(P2fPlayer player)
    {
        this.player = player;
    }

    @Override
    public void run()
    {
        PageFlipView view = P2fPlayer.accessFlipView(player);
        // Runs on the timer's thread; only contents mode (1) asks for more data, and only while
        // playing.
        if (P2fPlayer.accessPlaying(player) && P2fPlayer.accessMode(player) == 1 && view != null)
        {
            view.checkDownload();
        }
    }
}
