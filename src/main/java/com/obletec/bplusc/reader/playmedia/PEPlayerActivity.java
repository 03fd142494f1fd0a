package com.obletec.bplusc.reader.playmedia;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.obletec.bplusc.app.CMActivity;
import com.zensario.client.R;

/**
 * Plays the video whose address the intent's extras give as "url" (HLS streams included), full
 * screen with the standard controls; closes when it ends or cannot be played.
 */
public class PEPlayerActivity extends CMActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener
{
    /**
     * The activity created last, or null once it has been destroyed.
     */
    private static PEPlayerActivity instance;

    VideoView videoView;

    /**
     * Returns null when no player activity is alive.
     */
    public static PEPlayerActivity Instance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        RelativeLayout root = new RelativeLayout(this);
        // Created before the url check, so onDestroy always has a view even when onCreate finishes
        // early.
        videoView = new VideoView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(videoView, params);
        setContentView(root);

        Bundle extras = getIntent().getExtras();
        String url = extras == null ? null : extras.getString("url");
        // Missing extras, a missing url or an empty url all show the error and close the activity
        // before any listener is set.
        if (url == null || url.length() == 0)
        {
            Toast.makeText(this, R.string.service_mediaplayer_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setVideoURI(Uri.parse(url));
        // VideoView holds the start until the stream is prepared.
        videoView.start();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Paused only while playing. Nothing here restarts playback on return.
        if (videoView.isPlaying())
        {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Releases the media player before the activity goes.
        videoView.stopPlayback();
        // Cleared only when it is still this activity, so a newer instance is not wiped by an
        // older one's destroy.
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        Toast.makeText(this, R.string.service_mediaplayer_error, Toast.LENGTH_SHORT).show();
        finish();
        // Returning true marks the error as handled. VideoView then neither shows its own error
        // dialog nor calls onCompletion.
        return true;
    }
}
