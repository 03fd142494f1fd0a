/*
 * Wraps one styled subtitle as a TextView inside a RelativeLayout. Create must run first: it adds
 * a hidden TextView to the layout and attaches an empty SpannableStringBuilder. AddText then
 * appends text chunks, and each chunk's CharStyle sets colors, decoration, typeface, size and the
 * view's position in the layout. Display and Hide toggle visibility, and CleanText empties the
 * text. Destroy removes the view, after which Display, Hide, AddText and CleanText do nothing
 * because the fields they check are null.
 */
package com.obletec.bplusc.reader.playmedia;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SubtitleView {
	
	private final String TAG = "SubtitleView";
	
	private Activity activity = null;
	private RelativeLayout rl = null;
	private android.widget.RelativeLayout.LayoutParams layoutParams = null;
	private TextView textView = null;
	
	private SpannableStringBuilder stringBuilder = null;
	
	/**
	 * Timestamps in the same units as SubtitleController's currTS. The view is shown from startTS
	 * up to, but not including, endTS.
	 */
	private int startTS = 0;
	private int endTS = 0;
	
	public SubtitleView() {
		super();
		
		this.activity = null;
		this.rl = null;
		this.layoutParams = null;
		this.textView = null;
		this.stringBuilder = null;
		
		startTS = 0;
		endTS = 0;
		
	}

	/**
	 * Returns false, and leaves the object unusable, when either argument is null.
	 */
	public boolean Create(PEPlayerActivity activity, RelativeLayout rl) {
		if(activity == null || rl == null){
			return false;
		}
		this.activity = activity;
		this.rl = rl;
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView = new TextView(this.activity);
        // The TextView starts as GONE, so nothing shows until Display is called.
        textView.setVisibility(View.GONE);
        textView.setLayoutParams(layoutParams);
        this.rl.addView(textView);
        
        //initialize the stringBuilder for the future use
        stringBuilder = new SpannableStringBuilder("");
        // The builder itself is set as the text. AddText sets it again after each append so the
        // view shows the new content.
        textView.setText(stringBuilder);
        Log.d(TAG, "Create");
		return true;
	}
	
	/**
	 * Only replaces the stored layout reference. The existing TextView stays in the layout it was
	 * added to, while later Destroy and margin calculations use the new layout.
	 */
	public void UpdateRelativeLayout(RelativeLayout rl){
		if(rl == null){
			return;
		}else {
			this.rl = rl;
			return;
		}
	}
		
	/**
	 * Checks the fields that Create sets, so calling this before Create, or a second time, does
	 * nothing.
	 */
	public void Destroy(){
		if(layoutParams == null || stringBuilder==null || textView==null){
			return;
		}else {
			rl.removeView(textView);
			textView = null;
			layoutParams = null;
			stringBuilder = null;
			Log.d(TAG, "SubtitleView Destroy");
			return;
		}
	}
	
    public void Display() {
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void Hide() {
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

	/**
	 * Style spans cover only the new chunk, so earlier chunks keep their own styles. Alignment
	 * from SetAlign applies to the whole view, so the latest chunk's alignment affects all text.
	 */
	public void AddText(CharSequence ce,CharStyle cStyle) {
		if(stringBuilder==null || textView==null){
			return;
		}else{
			SpannableString spanString  = new SpannableString(ce);
			SetSpan(spanString, cStyle);
			stringBuilder.append(spanString);
			textView.setText(stringBuilder);
			return;
		}
		
	}

	/**
	 * Empties the text but keeps the TextView in the layout, so AddText can fill it again.
	 */
	public void CleanText(){
		if(stringBuilder==null || textView==null){
			return;
		}else {
			stringBuilder.clear();
			textView.setText(null);
			return;
		}
	}
	
	public int getEndTS() {
		return endTS;
	}

	public void setEndTS(int endTS) {
		this.endTS = endTS;
	}

	public int getStartTS() {
		return startTS;
	}

	public void setStartTS(int startTS) {
		this.startTS = startTS;
	}

	/**
	 * Every span covers the whole chunk. The color switches act only on the five listed values, so
	 * any other value adds no color span. Bold and italic combine into one style span, and neither
	 * gives none. Subscript or superscript is applied only when exactly one of them is set. The
	 * relative size span is always added: a relativeSize of 1.5 makes the chunk one and a half
	 * times the TextView's text size.
	 */
	private void SetSpan(SpannableString spanString,
		    CharStyle cStyle) {
		//set bgColor
				switch (cStyle.bgColor) {
				case 0xFF000000:
					spanString.setSpan(new BackgroundColorSpan(0xFF000000), 0,
							spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case 0xFF0000FF:
					spanString.setSpan(new BackgroundColorSpan(0xFF0000FF), 0,
							spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case 0xFF008000:
					spanString.setSpan(new BackgroundColorSpan(0xFF00FF00), 0,
							spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case 0xFFFF0000:
					spanString.setSpan(new BackgroundColorSpan(0xFFFF0000), 0,
							spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case 0xFFFFFFFF:
					spanString.setSpan(new BackgroundColorSpan(0xFFFFFFFF), 0,
							spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}

				//set fgColor
				switch (cStyle.fgColor) {
				case 0xFF000000:
					spanString.setSpan(new ForegroundColorSpan(0xFF000000), 0,
							spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case 0xFF0000FF:
					spanString.setSpan(new ForegroundColorSpan(0xFF0000FF), 0,
							spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case 0xFF008000:
					spanString.setSpan(new ForegroundColorSpan(0xFF00FF00), 0,
							spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case 0xFFFF0000:
					spanString.setSpan(new ForegroundColorSpan(0xFFFF0000), 0,
							spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case 0xFFFFFFFF:
					spanString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0,
							spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}

				//set underline
				if (cStyle.underline != 0)
					spanString.setSpan(new UnderlineSpan(), 0, spanString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				//set strikethrough
				if (cStyle.strikethrough != 0)
					spanString.setSpan(new StrikethroughSpan(), 0, spanString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				//set bold  and set italic
				if(cStyle.bold !=0 && cStyle.italic !=0)
					spanString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, spanString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				else if (cStyle.bold ==0 && cStyle.italic !=0)
					spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				else if (cStyle.bold !=0 && cStyle.italic ==0)
					spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
				//set subscript superscript
				if(cStyle.subscript != 0 && cStyle.superscript == 0)
					spanString.setSpan(new SubscriptSpan(), 0, spanString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				else if(cStyle.subscript == 0 && cStyle.superscript != 0)
					spanString.setSpan(new SuperscriptSpan(), 0, spanString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				//set typeface
				switch(cStyle.typeface){
				// The undefined code, or any other value, reaches default and keeps the TextView's
				// own font.
				case TypefaceStyle.monospace:
					spanString.setSpan(new TypefaceSpan("monospace"), 0, spanString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case TypefaceStyle.serif:
					spanString.setSpan(new TypefaceSpan("serif"), 0, spanString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case TypefaceStyle.sansserif:
					spanString.setSpan(new TypefaceSpan("san serif"), 0, spanString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				default:	
					break;
				}
			
				
				//set relativeSize
				spanString.setSpan(new RelativeSizeSpan(cStyle.relativeSize), 0, spanString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				//set align
				SetAlign(cStyle);
	}
	

	/**
	 * Rules are added to the single layoutParams object shared by all chunks and are never
	 * removed, so each AddText adds to the rules set by earlier calls. Codes other than those
	 * listed leave that axis unchanged.
	 */
	private void SetAlign(CharStyle cStyle) {
		if(layoutParams != null){
			
			// horizontal: 1 center, 2 left, 3 right
			switch(cStyle.align.horizontal){
			case 2:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
				// Margins are percentages of the layout size, computed with integer arithmetic:
				// width 800 and leftMargin 10 give 80 pixels, and width 799 gives 79. Before the
				// layout is measured, getWidth returns 0, so the margin is 0.
				layoutParams.leftMargin = rl.getWidth()*cStyle.leftMargin/100;
				break;
			case 3:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
				// Right alignment reuses leftMargin and negates it, so width 800 and leftMargin 10
				// give a right margin of -80.
				layoutParams.rightMargin = -1*rl.getWidth()*cStyle.leftMargin/100;
				break;
			case 1:
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
				break;
			}
		
			// vertical: 1 center, 4 top, 5 bottom
			switch(cStyle.align.vertical){
			case 1:
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);	
				break;
			case 4:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				// The same percentage rule applies to the height: height 600 and topMargin 5 give
				// 30 pixels.
				layoutParams.topMargin = rl.getHeight()*cStyle.topMargin/100;
				break;
			case 5:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
				// Bottom alignment reuses topMargin and negates it, the same way the right margin
				// does.
				layoutParams.bottomMargin = -1*rl.getHeight()*cStyle.topMargin/100;	
				break;
			}
			
			// Setting the params again makes the TextView request a new layout with the updated
			// rules.
			textView.setLayoutParams(layoutParams);	
	    	}
                return;
	}
}
