package com.obletec.bplusc.reader.recentlyread;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.GetUserNotesPresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteGroup;
import com.obletec.bplusc.reader.book.booknote.BookNoteOperateDialog;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.mainscreen.BaseDiscoveryView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.PopupMenuConfig;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The user's notes (My notes), grouped by book, PAGE_SIZE a page with "more" for the next page.
 * A note opens its book at the note; a note can be edited, shared or deleted, and the menu
 * deletes all notes. Pages come from the server ("Response.GetUserNotesRsp", one "NoteInfo" a
 * note with contentId, contentName, chapterId, chapterName, chapterNum, noteId, digest, content,
 * startPosition, endPosition).
 */
public class RecentlyReadFragment extends BaseDiscoveryView
{
    /**
     * Sent as pageSize. A reply with fewer notes than this ends the list.
     */
    static final int PAGE_SIZE = 20;

    final Context context;

    final Activity hostActivity;

    final ExpandableListView listView;

    final TextView moreBlock;

    final MySpaceNoteAdapter adapter;

    /**
     * One BookNoteGroup per contentId, in the order books first appear. Refresh clears the list in
     * place and pages append to it.
     */
    ArrayList noteGroups = new ArrayList();

    LoadingDialog loadingDialog;

    /**
     * Non-null while a request runs. loadData and canRequest use it to allow only one request at a
     * time.
     */
    AbsPresenter notePresenter;

    /** 0 a page of notes asked for, 1 all notes deleted, 3 one note deleted. */
    int requestType;

    /**
     * Set on destroy, so a reply that arrives later changes nothing.
     */
    boolean requestCancelled;

    /**
     * False from sending a page request until its reply is handled.
     */
    boolean loadEnabled = true;

    boolean isEnd;

    /**
     * Page numbers start at 1; refresh goes back to 1.
     */
    int pageNo = 1;

    boolean needRefresh;

    boolean showMoreBlock;

    boolean manualRefresh;

    BookNote selectedNote;

    /** Share, edit and delete of the note long pressed. */
    BookNoteOperateDialog operateDialog;

    CenterMenuPanel menuPopup;

    ShareDialog shareDialog;

    NoteShareInfo shareInfo;

    /** After logging in from the menu the notes are listed again. */
    final AfterLoginCallback loginCallback = new AfterLoginCallback()
    {
        @Override
        public void execute()
        {
            refresh();
        }
    };

    /** Sharing needs a login; then the selected note is shared. */
    final AfterLoginCallback shareLoginCallback = new AfterLoginCallback()
    {
        @Override
        public void execute()
        {
            // The selected note may be gone by then, in which case shareInfo is null.
            shareInfo = selectedNote == null ? null : new NoteShareInfo(selectedNote);
            new ShowNoteInfoTask(RecentlyReadFragment.this).execute();
        }
    };

    final Handler noteHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Cleared first, whatever the reply, so a new request can go even after a failure or a
            // cancel.
            notePresenter = null;
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
            }
            if (requestCancelled)
            {
                // After onDestroy no view is touched.
                return;
            }
            if (msg.what == 96)
            {
                // arg1 0 means the page came back. Anything else shows the network error and
                // leaves the list as it is.
                if (msg.arg1 == 0)
                {
                    addNotes((ResponseData) msg.obj);
                }
                else
                {
                    Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                }
            }
            else if (msg.what == 90 && msg.arg1 == 0)
            {
                // A failed deletion changes nothing and shows nothing.
                removeDeleted();
            }
            loadEnabled = true;
        }
    };

    /** What a shared note says about itself. */
    static class NoteShareInfo
    {
        private final BookNote note;

        NoteShareInfo(BookNote note)
        {
            this.note = note;
        }

        String getStudyTitle()
        {
            return note.getDigest();
        }

        String getAuthorName()
        {
            return null;
        }

        String getAuthorExt()
        {
            return null;
        }

        String getBookName()
        {
            return note.getBookName();
        }

        String getChapterId()
        {
            return note.getChapterId();
        }

        String getContentId()
        {
            return note.getContentId();
        }
    }

    public RecentlyReadFragment(Context context, SuperAbstractActivity parent)
    {
        super(context, parent);
        this.context = context;
        // The context has to be an Activity; otherwise this cast throws ClassCastException.
        this.hostActivity = (Activity) context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        listView = new ExpandableListView(context);
        adapter = new MySpaceNoteAdapter(this, context, noteGroups);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new NoteChildClickListener(this));
        // a note long pressed is chosen: its share, edit and delete (BookNoteListener)
        listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id)
            {
                // The list works with flat positions; the packed form tells a book header from a
                // note.
                long packed = listView.getExpandableListPosition(position);
                if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD)
                {
                    // A long press on a book header is not consumed.
                    return false;
                }
                // Created on first use and reused for later notes.
                if (operateDialog == null)
                {
                    operateDialog = new BookNoteOperateDialog(context, new BookNoteListener(RecentlyReadFragment.this));
                }
                operateDialog.showForNote(((BookNoteGroup) noteGroups.get(ExpandableListView.getPackedPositionGroup(packed)))
                        .getNote(ExpandableListView.getPackedPositionChild(packed)));
                return true;
            }
        });
        // Zero height with weight 1 gives the list all the height above the more block.
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        moreBlock = new TextView(context);
        moreBlock.setText(R.string.pull_refresh_operation_tip_footer_loading);
        moreBlock.setOnClickListener(new MoreBlockClickListener(this));
        // Hidden until a full page has arrived.
        moreBlock.setVisibility(GONE);
        content.addView(moreBlock);
        addView(content);
        loadingDialog = new LoadingDialog(context);
        // The first page is requested at once; nothing is sent while logged out.
        loadData();
    }

    boolean isLoggedIn()
    {
        return LoginModel.isLoggedIn();
    }

    /** A request may go when the network is there, the user is logged in and none is running. */
    boolean canRequest()
    {
        // Only a missing network shows a message. Being logged out or having a request running
        // returns false silently.
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        return isLoggedIn() && notePresenter == null;
    }

    boolean isEditMode()
    {
        return false;
    }

    /** Asks for the page pageNo. */
    void loadData()
    {
        // Skipped silently while logged out or while a request runs. The network and loadEnabled
        // are not checked here.
        if (!isLoggedIn() || notePresenter != null)
        {
            return;
        }
        requestType = 0;
        // A new request clears an earlier cancel so its reply is handled.
        requestCancelled = false;
        loadEnabled = false;
        Bundle params = new Bundle();
        params.putInt("pageNo", pageNo);
        params.putInt("pageSize", PAGE_SIZE);
        notePresenter = new GetUserNotesPresenter(context, noteHandler);
        notePresenter.requestWithParams(params);
    }

    @Override
    public void refresh()
    {
        pageNo = 1;
        isEnd = false;
        // Emptied and redrawn before asking, so old notes never mix with page 1.
        noteGroups.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    private void addNotes(ResponseData response)
    {
        int count = 0;
        // A null reply or a missing root counts as zero notes, which ends the list.
        ArrayList<XmlElement> roots = response == null ? null : response.getElements("Response.GetUserNotesRsp");
        // a page without notes (all deleted) has no NoteInfo
        if (roots != null && !roots.isEmpty() && roots.get(0).getChildren("NoteInfo") != null)
        {
            for (XmlElement info : roots.get(0).getChildren("NoteInfo"))
            {
                BookNote note = new BookNote();
                note.setNoteId(textOf(info, "noteId"));
                note.setContentId(textOf(info, "contentId"));
                note.setChapterId(textOf(info, "chapterId"));
                note.setChapterName(textOf(info, "chapterName"));
                note.setQuote(textOf(info, "digest"));
                note.setContent(textOf(info, "content"));
                // the note's own text, which BookNoteOperateDialog reads under this name
                note.setNoteContent(note.getContent());
                note.setStartPosition(intOf(info, "startPosition"));
                note.setEndPosition(intOf(info, "endPosition"));
                note.setBookName(textOf(info, "contentName"));
                note.setChapterNum(intOf(info, "chapterNum"));
                // Groups outlive a page, so notes of a book already listed join its existing
                // group.
                groupOf(note.getContentId(), note.getBookName()).addNote(note);
                count++;
            }
        }
        // 20 notes keep "more" visible; 7 end the list. A last page of exactly 20 still shows
        // "more", and the next, empty page hides it.
        isEnd = count < PAGE_SIZE;
        showMoreBlock = !isEnd;
        moreBlock.setVisibility(showMoreBlock ? VISIBLE : GONE);
        adapter.notifyDataSetChanged();
    }

    private BookNoteGroup groupOf(String contentId, String bookName)
    {
        for (Iterator it = noteGroups.iterator(); it.hasNext();)
        {
            BookNoteGroup group = (BookNoteGroup) it.next();
            // A null contentId never matches, so each note without one gets a group of its own.
            if (contentId != null && contentId.equals(group.getId()))
            {
                return group;
            }
        }
        BookNoteGroup group = new BookNoteGroup();
        group.setId(contentId);
        group.setName(bookName);
        noteGroups.add(group);
        return group;
    }

    private static String textOf(XmlElement element, String tag)
    {
        ArrayList<XmlElement> children = element.getChildren(tag);
        // Only the first child of that tag counts; no child gives null.
        return children == null || children.isEmpty() ? null : children.get(0).getText();
    }

    private static int intOf(XmlElement element, String tag)
    {
        try
        {
            // Missing, empty or non-numeric values become 0. Integer.parseInt(null) throws
            // NumberFormatException, which is caught here.
            return Integer.parseInt(textOf(element, tag));
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /** The server deleted what was asked: the notes are listed again. */
    private void removeDeleted()
    {
        // The list is reloaded from page 1 rather than edited locally.
        selectedNote = null;
        Toast.makeText(context, R.string.delete_bookmark_sucess, Toast.LENGTH_SHORT).show();
        refresh();
    }

    /** Asks before deleting: type 1 all notes, otherwise the note given. */
    void showDeleteDialog(int type, String contentId, String noteId)
    {
        ConfirmDialog dialog = new ConfirmDialog(context, 0, 2);
        dialog.setMessage(R.string.recently_read_delete_dialog);
        dialog.setPositiveButton(R.string.button_confirm, new DeleteNoteClickListener(this, dialog, contentId, noteId, type));
        dialog.setNegativeButton(R.string.button_cancel, new android.view.View.OnClickListener()
        {
            public void onClick(android.view.View v)
            {
            }
        });
        dialog.show();
    }

    /** The menu: refresh, delete all notes, log in. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the key-down opens the menu, so one press opens one panel; the key-up goes on to
        // super. The panel is built afresh on each press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            PopupMenuConfig config = new PopupMenuConfig();
            config.addItem(0);
            config.addItem(7);
            config.addItem(33);
            menuPopup = new CenterMenuPanel(context, config.getMenuItems(), config.getGravity(), config.getOffset());
            menuPopup.setItemClickListener(new MenuClickListener(this));
            menuPopup.show(hostActivity.getWindowManager());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (shareDialog != null && shareDialog.isShowing())
        {
            shareDialog.dismiss();
        }
    }

    @Override
    public void onDestroy()
    {
        // Set before the presenter is released, so any message still reaching the handler is
        // dropped.
        requestCancelled = true;
        if (notePresenter != null)
        {
            notePresenter.release();
            notePresenter = null;
        }
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
        adapter.release();
        super.onDestroy();
    }
}
