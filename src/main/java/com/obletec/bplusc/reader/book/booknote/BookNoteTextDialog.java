/*
 * Shows a note's text in a floating bubble placed next to an anchor rectangle, with a triangle
 * pointing at the anchor. setupViews inflates the layout once. showText then sizes the bubble from
 * the measured text, keeps it within the side margins and about half the screen height, and
 * centres it over the anchor. It then picks whether the bubble sits below or above the anchor,
 * sets absolute window coordinates and shows it. Tapping the text hands the note to
 * BookNoteTextClickListener for editing.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zensario.client.R;
import com.neusoft.html.view.region.Rectangle;

public class BookNoteTextDialog extends Dialog
{
    private ImageView           topTriangle;
    
    private ImageView           bottomTriangle;
    
    private TextView            textView;
    
    private ScrollView          scrollView;
    
    private LinearLayout        containerLayout;
    
    private RelativeLayout      container;
    
    private Context             context;
    
    BookNoteOperateListener     listener;
    
    /**
     * Screen size in pixels, read once in setupViews and used by every showText call.
     */
    private DisplayMetrics      screenMetrics;
    BookNote                    note;
    /**
     * Height of the arrow triangle, from the note_array_height dimension and reread on each
     * showText.
     */
    private float               arrowHeight;

    /**
     * context must be an Activity, because setupViews casts it to read the display metrics.
     */
    public BookNoteTextDialog(Context context, BookNoteOperateListener listener)
    {
        super(context, R.style.booknote_text_dialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
        setupViews();
    }

    private void setupViews()
    {
        screenMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        
        setContentView(R.layout.booknote_text_dialog_layout);
        
        container = (RelativeLayout)findViewById(R.id.booknote_text_dialog_layout);
        
        containerLayout = (LinearLayout)findViewById(R.id.booknote_text_dialog_container);
        containerLayout.setBackgroundResource(R.drawable.annotation_bg);
        textView = (TextView)findViewById(R.id.booknote_text_dialog_text);
        scrollView = (ScrollView)findViewById(R.id.booknote_text_dialog_scrollview);
        
        bottomTriangle = (ImageView)findViewById(R.id.booknote_text_dialog_triangle_image);
        bottomTriangle.setBackgroundResource(R.drawable.annotation_triangle_bottom);
        
        topTriangle = (ImageView)findViewById(R.id.booknote_text_dialog_triangle_image2);
        topTriangle.setBackgroundResource(R.drawable.annotation_triangle_top);
        
        textView.setTextColor(Color.BLACK);
        setCanceledOnTouchOutside(true);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setFadingEdgeLength(0);
        scrollView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Only taps on the text, not on the rest of the bubble, start editing.
        textView.setOnClickListener(new BookNoteTextClickListener(this));
    }

    /**
     * Stores the note for the edit tap, then shows its getNoteText value. Calling showText alone
     * leaves the previously stored note in place.
     */
    public void showNote(BookNote note, Rectangle anchor)
    {
        this.note = note;
        showText(note.getNoteText(), anchor);
    }

    
    public void showText(String text, Rectangle anchor)
    {
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)containerLayout.getLayoutParams();
        RelativeLayout.LayoutParams bottomTriangleParams = (RelativeLayout.LayoutParams)bottomTriangle.getLayoutParams();
        RelativeLayout.LayoutParams topTriangleParams = (RelativeLayout.LayoutParams)topTriangle.getLayoutParams();
        // measure(0, 0) measures with unspecified constraints, which gives the triangle's natural
        // width.
        bottomTriangle.measure(0, 0);
        int triangleWidth = bottomTriangle.getMeasuredWidth();
        arrowHeight = context.getResources().getDimension(R.dimen.note_array_height);
        
        // The box gets half the arrow height of spacing above and below it. Each triangle is
        // pulled out by the full arrow height through a negative margin, so it overlaps the box
        // edge.
        containerParams.topMargin = (int)arrowHeight / 2;
        containerParams.bottomMargin = (int)arrowHeight / 2;
        
        bottomTriangleParams.bottomMargin = -(int)arrowHeight;
        topTriangleParams.topMargin = -(int)arrowHeight;
        
        WindowManager.LayoutParams params = getWindow().getAttributes();
        float LEFT_MARGIN = 25;
        float RIGHT_MARGIN = 25;
        // Side margins are 25 px, shrunk to the anchor's distance from the screen edge; for
        // example, anchor.left 10 gives leftMargin 10.
        float leftMargin = LEFT_MARGIN > anchor.left ? anchor.left : LEFT_MARGIN;
        float rightMargin = RIGHT_MARGIN > screenMetrics.widthPixels - anchor.right ? screenMetrics.widthPixels
                - anchor.right : RIGHT_MARGIN;
        int padding = 10;
        textView.setText(text);
        scrollView.scrollTo(0, 0);
        scrollView.setMinimumWidth(60);
        // RIGHT_MARGIN also serves as the vertical margin. For example, a 1280 px screen gives
        // (1280 - 25 - 40) / 2 = 607 after truncation.
        int maxHeight = (int)((screenMetrics.heightPixels - RIGHT_MARGIN - padding * 4) / 2);
        int maxWidth = (int)(screenMetrics.widthPixels - leftMargin - rightMargin);
        // Limiting the text width before measuring makes long text wrap, so the measured height
        // reflects the wrapped lines.
        textView.setMaxWidth(maxWidth - padding);
        // Measures the whole layout without constraints; the arrow height is then added and the
        // result capped at maxHeight.
        container.measure(0, 0);
        int finalWidth = container.getMeasuredWidth();
        int finalHeight = container.getMeasuredHeight();
        finalHeight += (int)arrowHeight;
        finalHeight = Math.min(finalHeight, maxHeight);
        
        // Center the dialog horizontally over the anchor, kept inside the screen margins
        float x = (anchor.left + anchor.right) / 2;
        int left;
        // Both halves of the screen clamp the same way: first keep the bubble right of leftMargin,
        // otherwise keep it left of the right margin.
        if (anchor.left < screenMetrics.widthPixels / 2)
        {
            finalWidth = Math.min(finalWidth, maxWidth);
            left = (int)(x - finalWidth / 2);
            if (left < leftMargin)
            {
                left = (int)leftMargin;
            }
            else if (left + finalWidth > screenMetrics.widthPixels - rightMargin)
            {
                left = (int)(screenMetrics.widthPixels - rightMargin - finalWidth);
            }
            
            // Offsets the triangle so that its centre lines up with the anchor's centre, measured
            // from the bubble's left edge.
            bottomTriangleParams.leftMargin = (int)(anchor.left - left + (anchor.right - anchor.left) / 2 - triangleWidth
                    / 2);
            topTriangleParams.leftMargin = (int)(anchor.left - left + (anchor.right - anchor.left) / 2 - triangleWidth
                    / 2);
        }
        else
        {
            finalWidth = Math.min(finalWidth, maxWidth);
            // Example: on a 720 px screen with the anchor from 600 to 680 and width 300, x is 640
            // and left is 490. Since 490 + 300 passes 720 - 25, left becomes 395.
            left = (int)(x - finalWidth / 2);
            if (left < leftMargin)
            {
                left = (int)leftMargin;
            }
            else if (left + finalWidth > screenMetrics.widthPixels - rightMargin)
            {
                left = (int)(screenMetrics.widthPixels - rightMargin - finalWidth);
            }
            
            // With the example above and a 20 px triangle, the offset is 600 - 395 + 40 - 10 =
            // 235.
            bottomTriangleParams.leftMargin = (int)(anchor.left - left + (anchor.right - anchor.left) / 2 - triangleWidth
                    / 2);
            topTriangleParams.leftMargin = (int)(anchor.left - left + (anchor.right - anchor.left) / 2 - triangleWidth
                    / 2);
        }
        bottomTriangle.setLayoutParams(bottomTriangleParams);
        topTriangle.setLayoutParams(topTriangleParams);
        containerLayout.setLayoutParams(containerParams);
        
        // Show below the anchor if there is room, otherwise above it
        int top;
        // The bubble goes below the anchor only if the space under it, less 25 px, exceeds the
        // bubble height, and then only bottomTriangle is shown. Otherwise the bubble ends at
        // anchor.top and only topTriangle is shown.
        if (screenMetrics.heightPixels - anchor.bottom - RIGHT_MARGIN > finalHeight)
        {
            top = (int)anchor.bottom;
            topTriangle.setVisibility(View.GONE);
            bottomTriangle.setVisibility(View.VISIBLE);
        }
        else
        {
            top = (int)(anchor.top - finalHeight);
            bottomTriangle.setVisibility(View.GONE);
            topTriangle.setVisibility(View.VISIBLE);
        }
        
        params.width = finalWidth;
        params.height = finalHeight;
        params.x = left;
        params.y = top;
        // With LEFT | TOP gravity, x and y are offsets from the screen's top-left corner, so left
        // and top act as absolute positions.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        getWindow().setAttributes(params);
        super.show();
    }
}
