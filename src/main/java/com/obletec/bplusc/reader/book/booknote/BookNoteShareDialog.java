/*
 * Shows a full-width share panel anchored to the bottom of the screen for one note. The
 * constructor styles the window and wires both the share icon and its surrounding layout to a
 * single BookNoteShareClickListener. That listener reads note and listener directly from this
 * dialog's package-visible fields. Open the dialog with showNote so that note is set before any
 * tap.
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

public class BookNoteShareDialog extends Dialog
{
    /**
     * Created during field initialisation, before the constructor body runs. It keeps only a
     * reference to this dialog, so note and listener are read later, at click time.
     */
    private View.OnClickListener  clickListener   = new BookNoteShareClickListener(this);
    BookNote                      note;
    BookNoteOperateListener       listener;
	private View       shareImage;
	private View       shareLayout;
	private Context context;

	
	
    public BookNoteShareDialog(Context context,BookNoteOperateListener listener)
    {
        super(context, R.style.booknote_text_dialog);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.booknote_share_dialog);
        
        this.listener = listener;
        this.context = context;
        
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is 95% opaque. Content behind it is dimmed with a dim amount of 0.25, which
        // FLAG_DIM_BEHIND below switches on.
        lp.alpha = 0.95f;
        lp.dimAmount = 0.25f;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
        
        setupViews();
    }
    
    private void setupViews()
    {
    	
    	DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
	
    	// Called after setContentView, so the window spans the screen width and wraps its content
    	// height.
    	getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    	
    	shareLayout = findViewById(R.id.booknote_operate_share_layout);
    	
    	shareImage = findViewById(R.id.booknote_operate_share_image);
    	    	
    	shareImage.setOnClickListener(clickListener);
    	shareLayout.setOnClickListener(clickListener);
    	    	
    	Drawable shareDrawable = ResourceManager.getDrawable(R.drawable.share_image);
    	
    	// Icon size follows screen width in pixels: up to 320 halves the drawable's intrinsic
    	// size, below 720 uses two thirds, above 800 doubles it, and 720 to 800 keeps it. For
    	// example, at 480 px a 60 px icon becomes 40 px.
    	android.view.ViewGroup.LayoutParams lp = shareImage.getLayoutParams();

		// Scale the share icon according to the screen width
		if (displayMetrics.widthPixels <= 320) {
			lp.height = shareDrawable.getIntrinsicHeight() / 2;
			lp.width = shareDrawable.getIntrinsicWidth() / 2;
		} else if (displayMetrics.widthPixels < 720) {
			lp.height = shareDrawable.getIntrinsicHeight() * 2 / 3;
			lp.width = shareDrawable.getIntrinsicWidth() * 2 / 3;
		} else if (displayMetrics.widthPixels > 800) {
			lp.height = shareDrawable.getIntrinsicHeight() * 2;
			lp.width = shareDrawable.getIntrinsicWidth() * 2;
		} else {
			lp.height = shareDrawable.getIntrinsicHeight();
			lp.width = shareDrawable.getIntrinsicWidth();
		}

		shareImage.setLayoutParams(lp);
    }

    /**
     * Sets the note that a share click will report, then shows the dialog.
     */
    public void showNote(BookNote note)
    {
        this.note = note;
        super.show();
    }
}
