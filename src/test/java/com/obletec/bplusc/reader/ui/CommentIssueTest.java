package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Posting a comment on a book: an empty comment is refused before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class CommentIssueTest
{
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
    public void emptyCommentIsRefused()
    {
        CommentIssue issue = open("b1");
        ((EditText) issue.findViewById(R.id.commentissue_info)).setText("   ");

        issue.findViewById(R.id.commentissue_issue).performClick();

        assertEquals(issue.getString(R.string.comment_issue_not_empty), ShadowToast.getTextOfLatestToast());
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
