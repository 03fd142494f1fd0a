/*
 * Lets the user write a new note on a quoted passage of a book, or change an existing one, and
 * sends it to the server. onCreate builds the views, then reads the intent, which sets the
 * operation, the passage positions and whether the caller is BookReader. Tapping save shows a
 * loading dialog and sends an update, or an add; an add started from BookReader first sends one
 * delete per selected note that has an id, and the add goes after the last of them. Replies reach
 * dispatchResult through BookNoteEditHandler, which routes them by request code; a successful
 * result updates BookReader's notes and finishes the activity.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.AddNotePresenter;
import com.obletec.bplusc.presenter.DeleteUserNotesPresenter;
import com.obletec.bplusc.presenter.UpdateUserNotePresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.util.Iterator;
import java.util.List;

public class BookNoteEditActivity extends CMActivity implements BackClickListener {

    Context context;

    private final String TAG = "BookNoteEditActivity";

    /**
     * Set to this in onCreate and nulled by clear; sendDeleteNoteRequest uses it as the
     * presenter's context.
     */
    private BookNoteEditActivity activeInstance;

    private DisplayMetrics displayMetrics;

    /**
     * digest is the quoted passage and content the note text; both are trimmed before each
     * request, and those trimmed values are what later goes back into BookReader.
     */
    private String contentId, chapterId, noteId, digest, content, clientVerType, fromWhere;
    private int startPosition, endPosition;
    /**
     * Notes selected in BookReader when an add begins; deleteNextNote and processDeleteNoteResult
     * use up one entry per delete reply.
     */
    private List notes;
    private BookNoteAction operateType;
    private TextView titleText, digestText, noteText, contentText;
    private View contentLayout;
    private AdjustResizedLayout rootLayout;
    private Button saveButton;

    private LoadingDialog loadingDialog = null;

    /**
     * Set by finish and clear; BookNoteEditHandler ignores every reply once it is true.
     */
    boolean finished = false;

    /**
     * Given to every presenter so that replies come back to this activity; clear sets it to null,
     * which also makes the handler drop later messages.
     */
    Handler handler = new BookNoteEditHandler(this);

    public BookNoteEditActivity(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.booknote_edit_activity_layout);
        displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // If activeInstance refers to another activity, that one is finished before this one takes
        // its place.
        if (activeInstance != null) {
            if (activeInstance != this) {
                activeInstance.finish();
                activeInstance = null;
            }
        }
        activeInstance = this;
        finished = false;
        context = this;
        initViews();
        // readIntent must run after initViews because it writes the title, digest and content into
        // the views found there.
        readIntent();
    }

    public void onDestroy(){
        super.onDestroy();
        clear();
    }

    private void initViews(){


        rootLayout = (AdjustResizedLayout) findViewById(R.id.booknote_edit_root_layout);

        // This activity receives the root layout's keyboard-state and back callbacks.
        rootLayout.setListener(this);

        contentLayout = findViewById(R.id.booknote_edit_content_layout);

        titleText = (TextView) findViewById(R.id.booknote_edit_title);

        noteText = (TextView) findViewById(R.id.booknote_text);

        digestText = (TextView) findViewById(R.id.booknote_edit_digest_text);
        digestText.setLineSpacing(0, 1.25f);

        contentText = (TextView) findViewById(R.id.booknote_edit_conent_text);

        saveButton = (Button) findViewById(R.id.booknote_edit_save_button);

        saveButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                saveNote();

            }

        });

    }

    private void readIntent(){

        Intent intent = getIntent();

        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        // Missing extras give null strings and 0 positions, so an intent without positions sends
        // "0" for both.
        startPosition = intent.getIntExtra("startPosition", 0);
        endPosition = intent.getIntExtra("endPosition", 0);
        noteId = intent.getStringExtra("NOTE_ID_TAG");
        digest = intent.getStringExtra("digest");
        content = intent.getStringExtra("content");
        clientVerType = intent.getStringExtra("clientVerType");
        fromWhere = intent.getStringExtra("from_Where");

        String operate = intent.getStringExtra("operate");
        // A missing or empty operate means add; an unknown name such as "foo" makes valueOf throw,
        // and the catch also falls back to add.
        if(operate == null || operate.length() == 0){
            operateType = BookNoteAction.add;
        }
        else{
            try{
                operateType = BookNoteAction.valueOf(operate);
            }
            catch(Exception e){
                operateType = BookNoteAction.add;
            }
        }

        if(operateType == BookNoteAction.add){

            // Only an add from BookReader takes the reader's selected notes, which saveNote
            // deletes before it sends the add.
            if(isFromBookReader() ){

                notes = BookReader.getInstance().getNoteManager().getSelectedNotes();
            }
            if(titleText != null)
                titleText.setText(context.getString(R.string.booknote_edit_title));
        }
        else{

            if(titleText != null){
                titleText.setText(context.getString(R.string.booknote_edit_modify));
            }
        }

        if(digestText != null)
            digestText.setText(digest);

        if(contentText != null)
            contentText.setText(content);



    }

    /**
     * While the soft keyboard is shown, the content layout gets a negative top padding equal to
     * the note and digest heights, plus booknote_move_len except on a 320x480 display, which pulls
     * the edit area up. Hiding the keyboard resets the padding to 0. For example, heights 40 and
     * 120 with a move length of 20 give a padding of -180.
     */
    @Override
    public void onKeyboardStateChanged(boolean showSoftInput, int screenHeight,
                                     int softInputHeight) {

        if(rootLayout != null){

            int rootLayoutLocation[] = {0,0};

            rootLayout.getLocationOnScreen(rootLayoutLocation);

            int contentLayoutLocation[] = {0,0};

            contentLayout.getLocationOnScreen(contentLayoutLocation);

            int paddingTop;

            if (displayMetrics.widthPixels == 320 && displayMetrics.heightPixels == 480) {
                paddingTop = noteText.getHeight() + digestText.getHeight();
            } else {
                int moveLen = this.getResources().getDimensionPixelSize(R.dimen.booknote_move_len);
                paddingTop = noteText.getHeight() + digestText.getHeight() + moveLen;
            }

            if(showSoftInput){

                contentLayout.setPadding(0, -paddingTop, 0, 0);
            }
            else{

                contentLayout.setPadding(0, 0, 0, 0);
            }

        }

    }

    /**
     * The loading dialog stays up until a result handler hides it. For an add from BookReader,
     * deleteNextNote returns false when no selected note has an id, and then the add goes out at
     * once. Any other operation is an update, and a missing noteId is first looked up in
     * BookReader by chapter and positions.
     */
    final void saveNote(){

        showLoading();

        switch(operateType){
            case add:{

                if(isFromBookReader()){

                    if (!deleteNextNote()) {
                        sendAddNoteRequest();
                    }
                }
                else{
                    sendAddNoteRequest();
                }
                break;
            }

            default:{

                if((noteId == null || noteId.length() == 0)
                        && isFromBookReader()){

                    noteId = BookReader.getInstance().findNoteId(chapterId, startPosition, endPosition );
                }

                sendUpdateNoteRequest();

                break;
            }
        }

    }

    /**
     * Reads the typed note text, caps the digest and content lengths, escapes them for XML and
     * posts the add; the presenter's reply comes back through handler.
     */
    final void sendAddNoteRequest(){

        AddNotePresenter presenter = new AddNotePresenter(context, handler);


        String contentStr = contentText.getText().toString();

        if(contentStr == null)
            contentStr = "";

        // Only strings longer than 256 characters are cut, and they are cut to their first 255, so
        // a 300-character digest becomes 255 while one of exactly 256 is sent whole.
        if(digest.length() > 256){

            digest = digest.substring(0, 255);

        }

        if(contentStr.length() > 256){

            // The trimmed text replaces the content field, which processAddNoteResult then stores
            // in the new BookNote.
            content = contentStr.substring(0, 255);

        }
        else{

            content = contentStr;
        }

        // Ampersand must be escaped first; escaping it later would turn the "&lt;" just produced
        // into "&amp;lt;".
        String xmlDigest = digest.replaceAll("&","&amp;").replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\"", "&quot;");
        String xmlContent = content.replaceAll("&","&amp;").replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\"", "&quot;");

        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        bundle.putString("startPosition", "" + startPosition);
        bundle.putString("endPosition", "" + endPosition);
        bundle.putString("clientVerType", clientVerType);
        bundle.putString("quote", xmlDigest);
        bundle.putString("content", xmlContent);
        // noteContent is the escaped quote immediately followed by the escaped note text, with no
        // separator between them.
        bundle.putString("noteContent", xmlDigest+ xmlContent);
        presenter.requestWithParams(bundle);

        Logger.debug("CMActivity", "zxc sendAddUserNoteRequest() quoteCount = "+digest.length() + " contentContent = "+ content.length());

    }

    /**
     * Builds the same trimmed and escaped fields as sendAddNoteRequest and adds noteId so that the
     * server can find the note to change.
     */
    private void sendUpdateNoteRequest(){


        String contentStr = contentText.getText().toString();

        if(contentStr == null)
            contentStr = "";

        if(digest.length() > 256){

            digest = digest.substring(0, 255);

        }

        if(contentStr.length() > 256){

            content = contentStr.substring(0, 255);

        }
        else{

            content = contentStr;
        }

        String xmlDigest = digest.replaceAll("&","&amp;").replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\"", "&quot;");
        String xmlContent = content.replaceAll("&","&amp;").replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\"", "&quot;");

        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("noteId", noteId);
        bundle.putString("chapterId", chapterId);
        bundle.putString("startPosition", "" + startPosition);
        bundle.putString("endPosition", "" + endPosition);
        bundle.putString("clientVerType", clientVerType);
        bundle.putString("quote", xmlDigest);
        bundle.putString("content", xmlContent);
        bundle.putString("noteContent", xmlDigest+ xmlContent);

        UpdateUserNotePresenter presenter = new UpdateUserNotePresenter(context, handler);
        presenter.requestWithParams(bundle);

        Logger.debug("CMActivity", "sendGetUpdateUserNoteRequest");

    }


    /**
     * Sends a delete for the first non-null note in the list that has an id and returns true. It
     * returns false when the list is null, empty or has no such note, which tells the caller to
     * send the add instead. Nothing is removed from the list here; processDeleteNoteResult does
     * that.
     */
    private boolean deleteNextNote() {

        if (notes == null || notes.size() == 0) {
            return false;
        }

        Iterator iterator = notes.iterator();
        while (iterator.hasNext()) {

            BookNote note = (BookNote) iterator.next();

            if (note != null) {
                if (note.getNoteId() != null) {
                    sendDeleteNoteRequest(3, contentId, note.getNoteId());
                    return true;
                }

            }
        }

        return false;

    }


    private void sendDeleteNoteRequest(int type, String chapterId, String noteId){

        // Only type, contentId and noteId go into the request.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("contentId", contentId);
        bundle.putString("noteId", noteId);

        DeleteUserNotesPresenter presenter = new DeleteUserNotesPresenter(activeInstance, handler);
        presenter.requestWithParams(bundle);

        Logger.debug("CMActivity", "sendGetDeleteUserNoteRequest");

    }

    /**
     * Routes a reply by its request code: 88 to the update result, 89 to the add result and 90 to
     * the delete result; any other code is ignored.
     */
    void dispatchResult(String status, int request, ResponseData data){

        switch(request){

            case 88:{


                processUpdateNoteResult(status, request, data);

            }
            break;
            case 89:{

                processAddNoteResult(status, request, data);

            }
            break;
            case 90:{

                processDeleteNoteResult(status, request, data);
            }
            break;

        }

    }

    private void processAddNoteResult(String status, int request,
                                      ResponseData data) {

        Logger.info(TAG, "zxc processAddUserNoteResult status = "+status + " request = "+request);

        // The status comes from String.valueOf(msg.arg1) in BookNoteEditHandler, so parsing it
        // cannot fail.
        switch(Integer.parseInt(status)){
            case -1:
            case -2:
                hideLoading();
                Toast.makeText(context, getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
                break;
            case 0:{

                hideLoading();

                Toast.makeText(BookNoteEditActivity.this, R.string.note_issue_success_no_share, Toast.LENGTH_LONG).show();

                if(isFromBookReader()) {

                    // The note is built from the trimmed digest and content, so the reader shows
                    // what was sent. Its id stays unset when the response has no noteID element,
                    // and BookNoteOperateDialog then offers no edit or delete for it.
                    BookNote note = new BookNote(contentId, chapterId, startPosition, endPosition, digest, content, "0");
                    // the id the server gave the note, which its later update and delete name
                    List<com.obletec.bplusc.presenter.xml.XmlElement> id = data == null ? null
                            : data.getElements("Response.AddUserNoteRsp.noteID");
                    if (id != null && !id.isEmpty())
                    {
                        note.setNoteId(id.get(0).getText());
                    }
                    BookReader.getInstance().addNote(note);
                }

                finish();

            }
            break;

            // The loading dialog stays up here; LoginResendListener either resends the add or
            // hides the dialog.
            case 7071:{

                ErrorDialogHelper helper = new ErrorDialogHelper(this);
                helper.handleError(true, status, new LoginResendListener(this));

            }
            break;
            case 7103:
            {
                hideLoading();
                Toast.makeText(BookNoteEditActivity.this,
                        ErrorMessages.getMessage(status),
                        Toast.LENGTH_SHORT).show();
            }
            break;
            // A status with no message text, or an empty one, just closes the loading dialog
            // without a toast.
            default: {
                hideLoading();
                if (ErrorMessages.getMessage(status) != null && !("").equals(ErrorMessages.getMessage(status))) {
                    Toast.makeText(BookNoteEditActivity.this, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Assumes the reply is for the first note in the list that has an id, the one deleteNextNote
     * sent. That note is dropped from the list even when the
     * delete fails, so the chain always moves forward. The add is still sent after the last
     * delete, whatever the delete results were.
     */
    private void processDeleteNoteResult(String status, int request,
                                         ResponseData data) {

        if(notes != null){
            // The same note deleteNextNote picked: the first entry that is non-null and has an id.
            BookNote note = null;
            for (Object entry : notes) {
                if (entry != null && ((BookNote) entry).getNoteId() != null) {
                    note = (BookNote) entry;
                    break;
                }
            }

            if(note != null){

                // The status "0" is compared ignoring case; any other status leaves the note in
                // BookReader.
                if(isFromBookReader() && status!= null && status.equalsIgnoreCase("0")){

                    BookReader.getInstance().removeNote(note);
                }

                notes.remove(note);
            }
        }

        // The loading dialog stays up through the whole chain, and processAddNoteResult hides it
        // when the add replies.
        if (!deleteNextNote()) {
            sendAddNoteRequest();
        }

    }

    /**
     * The loading dialog is hidden for every status. On status 0 the trimmed digest and content
     * are written into BookReader under noteId and the activity finishes; on any other status it
     * stays open, so save can be tapped again.
     */
    private void processUpdateNoteResult(String status, int request, ResponseData data) {

        hideLoading();
        if(status != null && status.equalsIgnoreCase("0")){

            if( isFromBookReader()){

                BookReader.getInstance().updateNote(noteId, digest, content);
            }

            Toast.makeText(BookNoteEditActivity.this, R.string.note_issue_success_no_share, Toast.LENGTH_LONG).show();
            finish();
        }

        else{

            if (ErrorMessages.getMessage(status) != null && !("").equals(ErrorMessages.getMessage(status))) {
                Toast.makeText(BookNoteEditActivity.this, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The dialog is created once and reused on later saves. It cannot be cancelled, and the cancel
     * listener it is given has an empty body.
     */
    private void showLoading(){
        if(null == loadingDialog){
            loadingDialog = new LoadingDialog(this, false,false);
            loadingDialog.setMessage(getString(R.string.loading_inprocess));
            loadingDialog.setCancelable(false);
            loadingDialog.setCancelListener(new DialogCancelListener(this));
        }

        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    final void hideLoading(){
        if(null != loadingDialog && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finish(){
        super.finish();
        // finished is set after super.finish so that replies still queued for the handler are
        // dropped.
        finished = true;
    }

    /**
     * True only when from_Where equals "BookReader", ignoring case, and BookReader.getInstance()
     * is not null. Each step calls it again, so if the reader instance disappears mid-request, the
     * later steps take the path for callers other than BookReader.
     */
    private boolean isFromBookReader(){

        if(fromWhere != null
                && fromWhere.equalsIgnoreCase("BookReader")
                && BookReader.getInstance() != null){

            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Called from onDestroy. Setting finished and nulling handler makes BookNoteEditHandler ignore
     * queued replies; after this call, any code that uses the views, context or fields would hit
     * null.
     */
    public void clear() {
        activeInstance = null;
        finished = true;

        context = null;

        contentLayout = null;

        if(rootLayout != null){
            rootLayout.release();
            rootLayout = null;
        }

        rootLayout = null;

        if(loadingDialog != null){
            loadingDialog.release();
            loadingDialog = null;
        }

        if(saveButton != null){
            saveButton.setBackgroundDrawable(null);
            saveButton = null;
        }

        titleText = null;
        digestText = null;
        noteText = null;
        contentText = null;
        contentId = null;
        chapterId = null;
        noteId = null;
        digest = null;
        content = null;
        clientVerType = null;
        notes = null;
        operateType = null;
        fromWhere = null;
        displayMetrics = null;
        handler = null;

    }

    /**
     * Back from the root layout closes the screen without saving.
     */
    @Override
    public void onBackClickListener() {

        finish();
    }
}
