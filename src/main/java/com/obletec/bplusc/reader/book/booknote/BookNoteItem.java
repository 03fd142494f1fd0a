/*
 * Shows one BookNote as a list row: its update time, the quoted digest and the user's note text.
 * Each constructor inflates booknote_item into this layout and looks up the child views, so they
 * exist before bindNote runs. bindNote picks which views are visible from which fields are empty.
 * When the row is hosted by BookReader, bindNote also colours the text to match the reader theme.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ReaderThemes;
import com.zensario.client.R;

public class BookNoteItem extends LinearLayout {

    private Context context;
    /**
     * Public, unlike the other child views, so code outside this class can reach it directly.
     */
    public TextView lineView;
    private BookNote note;

    private View noteLayout;
    private TextView updateTimeText;
    private TextView digestText;
    private TextView noteContentText;
    private TextView noteText;
    private TextView noteTipText;

    /**
     * Records the layout bindNote chose: true when the note has no digest and only the note
     * content is shown.
     */
    private boolean isNoteContentShown = false;

    public BookNoteItem(Context context){
        super(context);
        this.context = context;
        initViews();

    }

    public BookNoteItem(Context context, AttributeSet attrs){

        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BookNoteItem(Context context, AttributeSet attrs, int defStyle){

        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews(){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.booknote_item, this);
        updateTimeText = (TextView)findViewById(R.id.booknote_updatetime_text);
        digestText = (TextView) findViewById(R.id.booknote_digest_text);
        noteContentText = (TextView) findViewById(R.id.booknote_notecontent_text);
        noteText = (TextView) findViewById(R.id.booknote_note_text);
        noteLayout = findViewById(R.id.booknote_note_layout);
        noteTipText = (TextView)findViewById(R.id.booknote_note_tip);
        lineView = (TextView) this.findViewById(R.id.booknote_line);

        digestText.setLineSpacing(0, 1.25f);
        noteContentText.setLineSpacing(0, 1.25f);
        noteText.setLineSpacing(0, 1.25f);
    }

    /**
     * A null note leaves the views showing whatever was bound before, though the stored note
     * becomes null.
     */
    public void bindNote(BookNote note){

        this.note = note;

        if(this.note != null){

            if(updateTimeText != null){
                updateTimeText.setText(this.note.updateTime);
                // A null or empty update time hides its view rather than leaving a blank line.
                if(this.note.updateTime == null || this.note.updateTime.length() == 0){
                    updateTimeText.setVisibility(View.GONE);
                }
                else{
                    updateTimeText.setVisibility(View.VISIBLE);
                }
            }


            if(this.note.digest == null || this.note.digest.length() == 0){ //the note has no digest

                // Without a digest, noteContent is shown in noteContentText, and both the digest
                // view and the note block are hidden.
                isNoteContentShown = true;
                digestText.setText(this.note.noteContent);
                noteContentText.setText(this.note.noteContent);
                noteContentText.setVisibility(View.VISIBLE);
                digestText.setVisibility(View.GONE);
                noteLayout.setVisibility(View.GONE);
            }
            else{
                // With a digest, the note block is shown only when content is non-empty, so a bare
                // quote shows as the digest alone.
                isNoteContentShown = false;
                digestText.setVisibility(View.VISIBLE);
                noteContentText.setVisibility(View.GONE);
                digestText.setText(this.note.digest);
                if(noteText != null){
                    if(this.note.content != null && this.note.content.length() != 0){
                        noteText.setText(this.note.content);
                        noteLayout.setVisibility(View.VISIBLE);
                    }
                    else{
                        noteLayout.setVisibility(View.GONE);
                    }
                }

            }

            // Text colours follow the reader theme only when the row is hosted by BookReader.
            // Night mode forces theme index 5, so textColors must have at least 6 entries.
            if(context instanceof BookReader){

                int theme = PreferenceStore.getBookReaderTheme();

                if(PreferenceStore.isNightTheme()){

                    theme = 5;
                    if(noteTipText != null)
                        noteTipText.setTextColor(context.getResources().getColor(R.color.booknote_note_tip_night_color));
                }
                else{
                    if(noteTipText != null)
                        noteTipText.setTextColor(context.getResources().getColor(R.color.booknote_note_tip_day_color));
                }
                // The same theme colour goes to the digest and the note content; noteText keeps
                // the colour from its layout.
                int color = ReaderThemes.textColors[theme];
                digestText.setTextColor(color);
                noteContentText.setTextColor(color);

            }

        }


    }

}
