package com.obletec.bplusc.reader.recentlyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AddNotePresenter;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.presenter.UpdateUserNotePresenter;
import com.obletec.bplusc.presenter.xml.XmlChecker;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.zensario.client.R;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My notes: a page of notes from the server is shown grouped by book, and a note opens its book. */
@RunWith(RobolectricTestRunner.class)
public class NoteBookActivityTest
{
    /**
     * Depth-first search of the view tree for the first RecentlyReadFragment, which is a View
     * here, not a fragment. Returns null when the tree holds none.
     */
    private static RecentlyReadFragment find(View view)
    {
        if (view instanceof RecentlyReadFragment)
        {
            return (RecentlyReadFragment) view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                RecentlyReadFragment found = find(((ViewGroup) view).getChildAt(i));
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theNotesAddedInTheReaderAreListedPageByPage() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            // Sea Tales, with its single chapter s1, is the book only the last note added below
            // points at.
            fixture.server.addBook(new ContentServer.Book("b2", "Sea Tales", "Lin", 100).chapter("s1", "Ebb", new byte[3]));
            fixture.server.addUser("reader1", "secret");
            // Notes are added as this user, so the login reply must be awaited before any
            // AddNotePresenter request.
            LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
            fixture.await(1);
            // a page (20) of notes in River Tales, then one in Sea Tales
            for (int i = 0; i <= RecentlyReadFragment.PAGE_SIZE; i++)
            {
                Bundle note = new Bundle();
                // Indices 0 to PAGE_SIZE - 1 go to b1/c2 and index PAGE_SIZE alone goes to b2/s1.
                // With PAGE_SIZE 20 that is 20 + 1 notes, so the second page holds exactly one
                // note.
                note.putString("contentId", i < RecentlyReadFragment.PAGE_SIZE ? "b1" : "b2");
                note.putString("chapterId", i < RecentlyReadFragment.PAGE_SIZE ? "c2" : "s1");
                note.putString("quote", "line " + i);
                new AddNotePresenter(fixture.app, fixture.handler).requestWithParams(note);
                // Each add is awaited and must answer arg1 0 before the next is sent, so the notes
                // are created one at a time in index order.
                assertEquals(0, fixture.await(89).arg1);
            }
            NoteBookActivity notes = Robolectric.buildActivity(NoteBookActivity.class).setup().get();
            RecentlyReadFragment page = find(notes.getWindow().getDecorView());
            // Loading is asynchronous. The loop runs main-looper tasks and sleeps until a group
            // appears, for at most 500 rounds of 20 ms (about 10 s), then leaves the failure to
            // the assertions.
            for (int i = 0; i < 500 && page.adapter.getGroupCount() == 0; i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // The first page holds only b1 notes: one group of PAGE_SIZE children, and a full page
            // leaves the "more" block visible.
            assertEquals(1, page.adapter.getGroupCount());
            assertEquals(RecentlyReadFragment.PAGE_SIZE, page.adapter.getChildrenCount(0));
            assertEquals(View.VISIBLE, page.moreBlock.getVisibility());

            // The second page adds the single b2 note as a second group. A page shorter than
            // PAGE_SIZE hides the block.
            page.moreBlock.performClick();
            for (int i = 0; i < 500 && page.adapter.getGroupCount() == 1; i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(2, page.adapter.getGroupCount());
            assertEquals(View.GONE, page.moreBlock.getVisibility());
            // Group 1 is expanded so that its child 0 exists for the child click below.
            page.listView.expandGroup(1);
            new NoteChildClickListener(page).onChildClick(page.listView, null, 1, 0, 0);
            Intent opened = shadowOf(notes).getNextStartedActivity();
            assertEquals("b2", opened.getStringExtra("CONTENT_ID_TAG"));
            assertEquals("s1", opened.getStringExtra("CHAPTER_ID_TAG"));
            assertEquals(1, opened.getIntExtra("CHAPTER_NUM_TAG", 0));

            // the note edited, then all deleted from the menu's choice
            BookNote last = (BookNote) page.adapter.getChild(1, 0);
            Bundle edit = new Bundle();
            edit.putString("contentId", "b2");
            edit.putString("noteId", last.getNoteId());
            edit.putString("content", "edited");
            new UpdateUserNotePresenter(fixture.app, fixture.handler).requestWithParams(edit);
            assertEquals(0, fixture.await(88).arg1);
            // refresh() reloads from the first page, so the edited note, which sits on the second
            // page, is only reached after "more" is clicked again.
            page.refresh();
            for (int i = 0; i < 500 && page.adapter.getGroupCount() < 1; i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            page.moreBlock.performClick();
            for (int i = 0; i < 500 && page.adapter.getGroupCount() < 2; i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("edited", ((BookNote) page.adapter.getChild(1, 0)).getContent());
            page.showDeleteDialog(1, null, null);
            // button1 is the dialog's positive button, and clicking it confirms the deletion.
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            // The wait also covers notePresenter being released, so the fixture is not closed
            // while the delete request is still running.
            for (int i = 0; i < 500 && (page.adapter.getGroupCount() > 0 || page.notePresenter != null); i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(0, page.adapter.getGroupCount());
        }
        finally
        {
            // The session is cleared before the server closes so that the next test does not start
            // signed in.
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    @Test
    public void aNoteLongPressedIsEditedSharedAndDeleted() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            ActivityController<LocalMainActivity> main = ServerFixture.launch(); // the app's start, before My notes opens
            fixture.server.addUser("reader1", "secret");
            LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
            fixture.await(1);
            Bundle note = new Bundle();
            note.putString("contentId", "b1");
            note.putString("chapterId", "c2");
            note.putString("quote", "the mill");
            note.putString("content", "a fine mill");
            new AddNotePresenter(fixture.app, fixture.handler).requestWithParams(note);
            assertEquals(0, fixture.await(89).arg1);
            NoteBookActivity notes = Robolectric.buildActivity(NoteBookActivity.class).setup().get();
            RecentlyReadFragment page = find(notes.getWindow().getDecorView());
            for (int i = 0; i < 500 && page.adapter.getGroupCount() == 0; i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            page.listView.expandGroup(0);
            // the note (under its book) long pressed: its share, edit and delete
            page.listView.getOnItemLongClickListener().onItemLongClick(page.listView, null, 1, 0);
            assertTrue(page.operateDialog.isShowing());
            page.operateDialog.findViewById(R.id.booknote_edit_layout).performClick();
            // The edit screen receives the note's id and its current content.
            Intent edit = shadowOf(notes).getNextStartedActivity();
            assertEquals("1", edit.getStringExtra("NOTE_ID_TAG"));
            assertEquals("a fine mill", edit.getStringExtra("content"));

            page.listView.getOnItemLongClickListener().onItemLongClick(page.listView, null, 1, 0);
            page.operateDialog.findViewById(R.id.booknote_share_layout).performClick();
            assertTrue(page.shareDialog.isShowing());

            page.listView.getOnItemLongClickListener().onItemLongClick(page.listView, null, 1, 0);
            page.operateDialog.findViewById(R.id.booknote_operate_delete_layout).performClick();
            // deleted on the server, the notes listed again are none
            for (int i = 0; i < 500 && page.adapter.getGroupCount() > 0; i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Checks that the delete actually reached the server, not just that the list emptied.
            assertTrue(fixture.server.getActions().contains("deleteUserNotes"));
            assertEquals(0, page.adapter.getGroupCount());
            // The main screen launched at the start is taken through pause, stop and destroy
            // before the fixture closes.
            main.pause().stop().destroy();
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    @Test
    public void notesAreGroupedByBookAndOpenIt()
    {
        NoteBookActivity notes = Robolectric.buildActivity(NoteBookActivity.class).setup().get();
        RecentlyReadFragment page = find(notes.getWindow().getDecorView());
        String reply = "<Response><GetUserNotesRsp>"
                + "<NoteInfo><contentId>b1</contentId><contentName>River Tales</contentName><chapterId>c1</chapterId>"
                + "<chapterNum>1</chapterNum><noteId>n1</noteId><digest>spring</digest></NoteInfo>"
                + "<NoteInfo><contentId>b1</contentId><contentName>River Tales</contentName><chapterId>c2</chapterId>"
                + "<chapterNum>2</chapterNum><noteId>n2</noteId><digest>summer</digest></NoteInfo>"
                + "</GetUserNotesRsp></Response>";

        // The parsed reply is posted straight to the fragment's handler, so this test needs no
        // server. The idle() below runs the message on the main looper.
        page.noteHandler.sendMessage(Message.obtain(page.noteHandler, 96, 0, 0, new XmlChecker().parseString(reply)));
        shadowOf(Looper.getMainLooper()).idle();

        // Both notes share contentId b1, so they form a single group of two children.
        assertEquals(1, page.adapter.getGroupCount());
        assertEquals(2, page.adapter.getChildrenCount(0));
        page.listView.expandGroup(0);
        // Child 1 of group 0 is the c2 note. Its chapterNum 2 must reach the reader's intent.
        new NoteChildClickListener(page).onChildClick(page.listView, null, 0, 1, 0);
        Intent opened = shadowOf(notes).getNextStartedActivity();
        assertEquals(BookReader.class.getName(), opened.getComponent().getClassName());
        assertEquals("c2", opened.getStringExtra("CHAPTER_ID_TAG"));
        assertEquals(2, opened.getIntExtra("CHAPTER_NUM_TAG", 0));
    }
}
