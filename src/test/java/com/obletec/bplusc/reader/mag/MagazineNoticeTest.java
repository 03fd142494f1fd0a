package com.obletec.bplusc.reader.mag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.reader.recentlyread.DownloadNotifier;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A finished magazine download's notice, tapped: the main screen opens the magazine from its file,
 * each page showing its own article.
 * (Apart from MagazineReaderTest: the main screen's start logs in; the session is cleared after.)
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineNoticeTest
{
    @Test
    public void theFinishedDownloadsNoticeOpensTheMagazineFromItsFileThroughTheMainScreenOnThePageLeft() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            // A finished row is all the notice needs: the state goes in as the enum's ordinal, as
            // the download table stores it.
            DownloadNotifier.showDownloadStatus(fixture.app, MagazineReaderTest.download(MagazineReaderTest.zip(MagazineReaderTest.FIVE)), DownloadState.DOWNLOAD_FINISH.ordinal(), NotificationType.NOTIFICATION_DOWNLOAD);
            NotificationManager notices = (NotificationManager) fixture.app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The intent the notice's tap would send, read from its PendingIntent; the notice is
            // the only one shown, hence index 0.
            Intent notice = shadowOf(shadowOf(notices).getAllNotifications().get(0).contentIntent).getSavedIntent();
            Robolectric.buildActivity(SMS_wakeup.class, notice).setup();
            // SMS_wakeup only passes the tap on: the main screen is built from the intent it
            // started.
            Robolectric.buildActivity(LocalMainActivity.class, shadowOf(fixture.app).getNextStartedActivity()).setup();
            Intent started = shadowOf(fixture.app).getNextStartedActivity();
            // Other activities may start first; getNextStartedActivity returns null once the queue
            // is empty, so a reader never started ends in a NullPointerException here.
            while (!MagazineReader.class.getName().equals(started.getComponent().getClassName()))
            {
                started = shadowOf(fixture.app).getNextStartedActivity();
            }
            ActivityController<MagazineReader> controller = Robolectric.buildActivity(MagazineReader.class, started).setup();
            MagazineReader reader = controller.get();
            MagazineReaderTest.idleUntil(() -> reader.magazineView.pageCount() > 0);

            assertTrue(reader.isLocalMagazine);
            assertEquals(5, reader.magazineView.pageCount());
            MagazineReaderTest.turnsShowEachArticle(reader, MagazineReaderTest.FIVE);

            // left on page 2, the notice's magazine opens there again
            reader.magazineView.jumpToPage(2);
            // The reader is destroyed so that the page left is stored before the same intent opens
            // it again.
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(MagazineReader.class, started).setup();
            MagazineReader again = controller.get();
            MagazineReaderTest.idleUntil(() -> again.magazineView.currentPageNum() == 2);
            MagazineReaderTest.turnsShowEachArticle(again, MagazineReaderTest.FIVE);
            controller.destroy();
        }
        finally
        {
            // The main screen's start signed in, so the session is cleared even when an assertion
            // fails.
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }
}
