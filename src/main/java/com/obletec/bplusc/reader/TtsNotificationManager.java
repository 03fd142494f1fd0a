/*
 * Keeps one ongoing text-to-speech playback notification for the reader. A lazily created
 * singleton builds it once, setTitle, setMessage and setCover fill in its content, and
 * showPauseButton or showStartButton post it under a fixed id with the button wired to a pause or
 * start broadcast. On API 11 and up, a custom RemoteViews layout is used and a receiver turns
 * those broadcasts into calls on the registered TtsActionListener set; below that, a plain
 * Notification is built and no receiver is registered. dismiss cancels the notification, frees the
 * cover and clears the singleton, so the next getInstance builds a new manager.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import com.obletec.bplusc.downloadmanager.DownloadImageHelper;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

import java.util.HashSet;

public class TtsNotificationManager
{
    /**
     * Package-private so TtsActionReceiver can walk it; being a set, it keeps one entry when the
     * same listener is added twice.
     */
    HashSet                 callbacks;
    private Context         context;
    private NotificationManager notificationManager;
    private Notification    notification;
    private PendingIntent   contentPendingIntent;
    private PendingIntent   startPendingIntent;
    private PendingIntent   pausePendingIntent;
    private RemoteViews     remoteViews;
    private android.support.v4.app.NotificationCompat.Builder     builder;
    private BroadcastReceiver actionReceiver;
    private Bitmap          coverBitmap;
    private String          tickerText;
    private String          message;
    /**
     * Chosen once in the constructor from the API level, and it decides whether the other methods
     * use the bare notification or builder with remoteViews.
     */
    private boolean         useLegacyNotification;
    private static TtsNotificationManager instance;
    /**
     * Both show methods post under this id, so each post replaces the one before, and dismiss
     * cancels it.
     */
    private final int notificationId = 20;
    
    private TtsNotificationManager(Context context)
    {
        actionReceiver = new TtsActionReceiver(this);
        this.context = context;
        notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        callbacks = new HashSet();
        Intent contentIntent;
        // The cast needs an Activity context; any Activity other than BookReader gets a tap that
        // opens LocalBookReader.
        if((Activity)this.context instanceof BookReader)
            contentIntent = new Intent(this.context, BookReader.class);
        else
            contentIntent = new Intent(this.context, LocalBookReader.class);
            
        contentIntent.putExtra("FromNotice", true);
        // FLAG_UPDATE_CURRENT makes an existing matching pending intent take this intent's extras
        // instead of keeping its old ones.
        contentPendingIntent = PendingIntent.getActivity(this.context, 0, contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        // The start and pause intents share request code 0 but differ in action, so they remain
        // two separate pending intents; setPackage keeps each broadcast inside this app.
        startPendingIntent = PendingIntent.getBroadcast(this.context,
                0,
                new Intent("action_tts_startcom.zensario.client").setPackage(this.context.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
        pausePendingIntent = PendingIntent.getBroadcast(this.context,
                0,
                new Intent("action_tts_pausecom.zensario.client").setPackage(this.context.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
        
        // API 11 and up uses the custom layout and the receiver; below that, a bare Notification
        // is filled in later by the show methods.
        if(Build.VERSION.SDK_INT >= 11)
        {
            useLegacyNotification = false;
            registerActionReceiver();
            remoteViews = new RemoteViews(this.context.getPackageName(),R.layout.tts_notification_layout);
            // Title and message get a fixed width worked out by calcContentWidth.
            remoteViews.setInt(R.id.notification_msg, "setWidth", calcContentWidth());
            remoteViews.setInt(R.id.notification_title, "setWidth", calcContentWidth());
            builder = new android.support.v4.app.NotificationCompat.Builder(this.context);
            // Ongoing and not auto-cancelled, so it stays up until dismiss cancels it.
            builder.setOngoing(true);
            builder.setContent(remoteViews);
            builder.setAutoCancel(false);
            builder.setContentIntent(contentPendingIntent);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.icon);
        }
        else
        {
            useLegacyNotification = true;
            
            notification = new Notification();
            notification.when = System.currentTimeMillis();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.drawable.cmcc_mainmenu_mobilereader;
        }
    }
    
    /**
     * Only the first call's context is used; later calls return the same object whatever context
     * they pass, until dismiss clears it.
     */
    public static TtsNotificationManager getInstance(Context c)
    {
        if(TtsNotificationManager.instance == null)
            TtsNotificationManager.instance = new TtsNotificationManager(c);
            
        return TtsNotificationManager.instance;
    }
    
    /**
     * A null title is ignored. Like setMessage and setCover, this only changes the content, and
     * nothing appears until the next showPauseButton or showStartButton posts it.
     */
    public void setTitle(String mTitle)
    {
        if(mTitle != null)
        {
            if(useLegacyNotification)
            {
                notification.tickerText = mTitle;
                tickerText = mTitle;
            }
            else
            {
                builder.setTicker(mTitle);
                remoteViews.setTextViewText(R.id.notification_title, mTitle);
            }
        }
    }
    
    /**
     * Space left for text is the screen width minus the notification height, the shadow width and
     * the button width. Example: a 720 px screen with a height of 64, a shadow of 8 and a button
     * of 48 gives 600.
     */
    private int calcContentWidth()
    {
        float width = context.getResources().getDimension(R.dimen.tts_notification_height);
        float shadowWidth = context.getResources().getDimension(R.dimen.tts_notification_shadow_width);
        float btnWidth = context.getResources().getDimension(R.dimen.tts_notification_button_width);
        return (int)(context.getResources().getDisplayMetrics().widthPixels - width - shadowWidth - btnWidth);
    }
    
    public void setMessage(String mMessage)
    {
        if(mMessage != null)
        {
            if(useLegacyNotification)
                message = mMessage;
            else
                remoteViews.setTextViewText(R.id.notification_msg, mMessage);
        }
    }
    
    /**
     * Applies only on the custom-layout path with a non-null URL. If loading fails, the image view
     * keeps its previous bitmap while coverBitmap becomes null.
     */
    public void setCover(String coverUrl)
    {
        if(coverUrl != null && !useLegacyNotification )
        {
            coverBitmap = loadCoverBitmap(coverUrl);

            if (coverBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.cover_icon, coverBitmap);
            }
        }
    }
    
    /**
     * Decodes the default icon for a null or empty URL, and otherwise loads the file that
     * DownloadImageHelper maps the URL to. The result is scaled to a square that fits the
     * notification height less padding on both sides, and null is returned when nothing could be
     * loaded.
     */
    private Bitmap loadCoverBitmap(String url)
    {
        if (url == null || url.equals(""))
        {
            // show the default cover image
            if (ErrorMessages.getScreenWidth() < 480)
            {
                this.coverBitmap = BitmapUtil.decodeResource(R.drawable.icon, 2,
                        true, true);
            }
            else
            {
                this.coverBitmap = BitmapUtil.decodeResource(R.drawable.icon, 1,
                        true, true);
            }
        }
        else
        {
            String localImagePath = DownloadImageHelper.getInstance().getLocalImagePath(url);
            this.coverBitmap = DownloadImageHelper.getInstance().loadBitmap(localImagePath);
        }

        if (this.coverBitmap == null)
            return this.coverBitmap;
        else
        {
            // Example: a height of 64 and padding of 6 give a 52 by 52 cover; the scaled copy is
            // returned, not the bitmap stored in coverBitmap.
            float height = context.getResources().getDimension(R.dimen.tts_notification_height);
            float padding = context.getResources().getDimension(R.dimen.tts_notification_cover_padding);
            int size = (int) (height - 2 * padding);
            
            Bitmap scaledBm = null;
            
            scaledBm = Bitmap.createScaledBitmap(coverBitmap, size, size, true);
            
            return scaledBm;
        }
    }
    
    /**
     * Listeners are removed only all at once, by dismiss.
     */
    public void addCallback(TtsActionListener l)
    {
        callbacks.add(l);
    }
    
    /**
     * Shows the playing state, with the button sending the pause broadcast. On the custom layout
     * it first puts the default cover in place when none is loaded or the loaded one was recycled.
     */
    public void showPauseButton()
    {
        if(useLegacyNotification)
        {
            // The support builder lays out the standard content as the platform's
            // setLatestEventInfo did (it calls it on these APIs), which newer SDKs no longer offer.
            notification.contentView = new android.support.v4.app.NotificationCompat.Builder(context)
                    .setSmallIcon(notification.icon).setWhen(notification.when).setContentTitle(tickerText)
                    .setContentText(message).getNotification().contentView;
            notification.contentIntent = contentPendingIntent;
        }
        else
        {
            if(coverBitmap == null || coverBitmap.isRecycled())
            {
                coverBitmap = loadCoverBitmap(null);
                remoteViews.setImageViewBitmap(R.id.cover_icon, coverBitmap);
            }
            
            // The button is rewired on every call, and the notification is rebuilt from builder so
            // the change is included in the post.
            remoteViews.setInt(R.id.status_button, "setImageResource", R.drawable.tts_pause_button);
            remoteViews.setOnClickPendingIntent(R.id.status_button, pausePendingIntent);
            notification = builder.getNotification();
        }
        notificationManager.notify(notificationId, notification);
    }
    
    /**
     * Switches to the paused look without creating the manager, and does nothing when no instance
     * exists.
     */
    public static void showStartButtonOnInstance()
    {
        if(TtsNotificationManager.instance != null)
            TtsNotificationManager.instance.showStartButton();
    }
    
    /**
     * Shows the paused state, with the button sending the start broadcast; unlike showPauseButton,
     * it does not restore a missing cover.
     */
    public void showStartButton()
    {
        if(useLegacyNotification)
        {
            notification.contentView = new android.support.v4.app.NotificationCompat.Builder(context)
                    .setSmallIcon(notification.icon).setWhen(notification.when).setContentTitle(tickerText)
                    .setContentText(message).getNotification().contentView;
            notification.contentIntent = contentPendingIntent;
        }
        else
        {
            remoteViews.setInt(R.id.status_button, "setImageResource", R.drawable.tts_start_button);
            remoteViews.setOnClickPendingIntent(R.id.status_button, startPendingIntent);
            notification = builder.getNotification();
        }
        notificationManager.notify(notificationId, notification);
    }
    
    /**
     * Cancels the notification, unregisters the receiver, drops all listeners, recycles the cover
     * and clears the singleton, so the next getInstance builds a new manager. This object is
     * unusable afterward because its notification manager and builder are null.
     */
    public void dismiss()
    {
        if(notificationManager != null)
            notificationManager.cancel(notificationId);
        
        notification = null;
            
        notificationManager = null;
        
        // Legacy mode never registered the receiver, so only the custom-layout path unregisters
        // it.
        if(!useLegacyNotification)
            unregisterActionReceiver();
        
        if(callbacks != null)
            callbacks.clear();
            
        callbacks = null;
        
        if (coverBitmap != null) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
        
        builder = null;
        TtsNotificationManager.instance = null;
    }
    
    private void registerActionReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_tts_startcom.zensario.client");
        filter.addAction("action_tts_pausecom.zensario.client");
        context.registerReceiver(actionReceiver, filter);
    }
    
    /**
     * Any exception from unregistering is printed and swallowed, and actionReceiver is cleared
     * either way.
     */
    private void unregisterActionReceiver()
    {
        try
        {
            context.unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            actionReceiver = null;
        }
    }
}
