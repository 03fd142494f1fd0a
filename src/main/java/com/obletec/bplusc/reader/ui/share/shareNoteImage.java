/*
 * Builds a screen-wide view for a shared note by inflating R.layout.sharenote into itself. It
 * fills the layout with the user icon, the note text, the book cover, the book name and an author
 * line. Only the five-argument constructor does this; the XML constructors leave the view empty.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensario.client.R;

public class shareNoteImage extends RelativeLayout {

	private Context context;
	private ImageView userIconView;
	/**
	 * This field is static, so one avatar is used by every instance. When it is null, the icon is
	 * left unset here.
	 */
	private static String avatarUri;
	private ImageView bookLogoView;
	private TextView shareContentView;
	private TextView bookNameView;
	private TextView authorNameView;
	private String content;
	private String bookName;
	private String authorName;
	private Bitmap bookCover;
	private LayoutInflater inflater;
	public shareNoteImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public shareNoteImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public shareNoteImage(Context context, String content, Bitmap bookCover,String bookName,String authorName) {
		super(context);
		this.context = context;
		this.content = content;
		this.bookCover = bookCover;
		this.bookName = bookName;
		this.authorName = authorName;
		int width = context.getResources().getDisplayMetrics().widthPixels;
		inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Width is the display width in pixels, and height wraps the content.
		setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
		setupViews();
	}	

	private void setupViews(){
		// Inflating with this view as root attaches the layout's views to it, so the findViewById
		// calls search them.
		View view = inflater.inflate(R.layout.sharenote, this);
		userIconView = (ImageView) view.findViewById(R.id.user_icon);
		if(avatarUri != null){
			userIconView.setImageURI(Uri.parse(avatarUri));
		}
		shareContentView = (TextView) view.findViewById(R.id.share_content);
		shareContentView.setText(content);
		bookLogoView = (ImageView) view.findViewById(R.id.book_logo);
		bookLogoView.setImageBitmap(bookCover);
		bookNameView = (TextView) view.findViewById(R.id.book_name);
		bookNameView.setText(bookName);
		authorNameView = (TextView) view.findViewById(R.id.authorname);
		if(authorName != null){
			// The field itself gets the prefix from author_name_msg placed before the name.
			authorName = getResources().getString(R.string.author_name_msg) + authorName;
			authorNameView.setText(authorName);
		}else{
			// INVISIBLE keeps the line's space in the layout, unlike GONE.
			authorNameView.setVisibility(View.INVISIBLE);
		}
				
	}	
}
