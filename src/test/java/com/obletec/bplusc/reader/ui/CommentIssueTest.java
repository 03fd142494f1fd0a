package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obletec.bplusc.presenter.ServerFixture;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Posting a comment on a book: the server gets it; an empty comment is refused before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class CommentIssueTest
{
    /**
     * A null content id leaves out the "CONTENTID" extra, which gives the feedback form that the
     * last test uses.
     */
    private CommentIssue open(String contentId)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentIssue.class);
        if (contentId != null)
        {
            intent.putExtra("CONTENTID", contentId);
        }
        return Robolectric.buildActivity(CommentIssue.class, intent).setup().get();
    }

    @Test
    public void commentIsPostedToTheServer() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        CommentIssue issue = open("b1");
        ((EditText) issue.findViewById(R.id.commentissue_info)).setText(" Lovely river ");

        issue.findViewById(R.id.commentissue_issue).performClick();
        // The post runs off the main thread, so the looper is drained every 20 ms until the screen
        // finishes or 10 s pass.
        long end = System.currentTimeMillis() + 10000;
        while (!issue.isFinishing() && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The fixture is closed before the asserts, so the checks do not leave it running if they
        // fail.
        fixture.close();

        // The surrounding spaces are trimmed before sending: " Lovely river " arrives as "Lovely
        // river", prefixed by the book id.
        assertEquals(Arrays.asList("b1: Lovely river"), fixture.server.getComments());
        assertEquals(issue.getString(R.string.comment_issue_success), ShadowToast.getTextOfLatestToast());
        assertTrue(issue.isFinishing());
    }

    @Test
    public void emptyCommentIsRefused()
    {
        CommentIssue issue = open("b1");
        ((EditText) issue.findViewById(R.id.commentissue_info)).setText("   ");

        issue.findViewById(R.id.commentissue_issue).performClick();

        assertEquals(issue.getString(R.string.comment_issue_not_empty), ShadowToast.getTextOfLatestToast());
        // The reply presenter is never created, which shows the blank comment was refused before
        // any request.
        assertNull(issue.replyPresenter);
    }

    @Test
    public void emptyFeedbackIsRefusedWithItsOwnMessage()
    {
        CommentIssue issue = open(null);

        issue.findViewById(R.id.commentissue_issue).performClick();

        assertEquals(issue.getString(R.string.feedback_not_empty), ShadowToast.getTextOfLatestToast());
    }
}
