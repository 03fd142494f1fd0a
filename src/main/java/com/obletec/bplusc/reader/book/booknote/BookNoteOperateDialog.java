/*
 * A dialog anchored to the bottom of the screen that offers share, edit and delete for one note.
 * The constructor styles the window so it is dimmed behind, slightly transparent and closed by a
 * touch outside, then wires each action to a listener class. Each listener passes the current note
 * to BookNoteOperateListener and then dismisses the dialog. showForNote stores the note, hides the
 * actions that note cannot support, and shows the dialog.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

public class BookNoteOperateDialog extends Dialog {

    /**
     * Package-private so that the click listener classes read the listener and the current note at
     * the moment of the click.
     */
    BookNoteOperateListener listener;
    BookNote note;
    private View shareButton;
    private View shareLayout, shareImage;
    private View editButton;
    private View editLayout, editImage;
    private View deleteLayout, deleteImage;

    private View.OnClickListener shareClickListener = new ShareClickListener(this);

    private View.OnClickListener deleteClickListener = new DeleteClickListener(this);

    private View.OnClickListener editClickListener = new EditClickListener(this);
    private Context context;

    public BookNoteOperateDialog(Context context, BookNoteOperateListener listener){
        super(context,R.style.booknote_text_dialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.booknote_operat_layout);
        this.listener = listener;
        this.context = context;

        Window win = this.getWindow();

        WindowManager.LayoutParams params = this.getWindow().getAttributes();

        // The window is drawn at 95% opacity over content dimmed by a quarter.
        params.alpha = 0.95f;


        params.dimAmount = 0.25f;
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.mystyle);
        win.setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(true);

        initViews();
    }

    /**
     * Sizes the icons by screen width against share_image's intrinsic size: half at 320 or less,
     * two thirds below 720, double above 800, actual size from 720 to 800. For example, a 96-pixel
     * icon on a 480-wide screen becomes 64.
     */
    private void initViews(){

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareLayout = findViewById(R.id.booknote_operate_share_layout);
        shareImage = findViewById(R.id.booknote_operate_share_image);
        shareButton = findViewById(R.id.booknote_share_layout);
        shareButton.setOnClickListener(shareClickListener);

        editLayout = findViewById(R.id.booknote_operate_edit_layout);
        editImage = findViewById(R.id.booknote_operate_edit_image);
        editButton = findViewById(R.id.booknote_edit_layout);
        editButton.setOnClickListener(editClickListener);

        deleteLayout = findViewById(R.id.booknote_operate_delete_layout);
        deleteImage = findViewById(R.id.booknote_operate_delete_image);
        deleteLayout.setOnClickListener(deleteClickListener);

        Drawable pickShadeDrawable = ResourceManager.getDrawable(R.drawable.share_image);
        ViewGroup.LayoutParams layoutParams = shareImage.getLayoutParams();
        if (displayMetrics.widthPixels <= 320) {
            layoutParams.height = pickShadeDrawable.getIntrinsicHeight() / 2;
            layoutParams.width = pickShadeDrawable.getIntrinsicWidth() / 2;
        } else if (displayMetrics.widthPixels < 720) {
            layoutParams.height = pickShadeDrawable.getIntrinsicHeight() * 2 / 3;
            layoutParams.width = pickShadeDrawable.getIntrinsicWidth() * 2 / 3;
        } else if (displayMetrics.widthPixels > 800) {
            layoutParams.height = pickShadeDrawable.getIntrinsicHeight() * 2;
            layoutParams.width = pickShadeDrawable.getIntrinsicWidth() * 2;
        } else {
            layoutParams.height = pickShadeDrawable.getIntrinsicHeight();
            layoutParams.width = pickShadeDrawable.getIntrinsicWidth();
        }
        shareImage.setLayoutParams(layoutParams);
        // One LayoutParams object is shared by all three images, so they always get the same size.
        editImage.setLayoutParams(layoutParams);
        deleteImage.setLayoutParams(layoutParams);
    }

    /**
     * All three actions are made visible first because the dialog may be reused for another note.
     * Edit is hidden when the note content is empty, and edit and delete are both hidden when the
     * note has no id, which leaves only share. A null note keeps all three actions.
     */
    public void showForNote(BookNote note) {

        this.note = note;
        shareLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.VISIBLE);

        if (note != null && (note.getNoteContent() == null || note.getNoteContent().length() == 0)) {
            editLayout.setVisibility(View.GONE);
        }
        if(note != null){

            if(note.getNoteId() == null || note.getNoteId().length() == 0){

                editLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
            }

        }


        super.show();
    }


}
