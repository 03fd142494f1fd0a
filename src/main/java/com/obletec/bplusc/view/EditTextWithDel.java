package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An edit field with the given side pictures and, when asked for, a delete mark at its right end
 * while it holds text; touching the mark clears the field.
 */
public class EditTextWithDel extends EditText
{
    private Drawable left;

    private Drawable top;

    private Drawable right;

    private Drawable bottom;

    private boolean withDelete;

    private Drawable deleteMark;

    public EditTextWithDel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after every edit, so the mark appears with the first character and goes
                // with the last.
                showPictures();
            }
        });
    }

    public void setDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom, boolean withDelete)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.withDelete = withDelete;
        // The mark is loaded once and kept, even if a later call passes withDelete false.
        if (withDelete && deleteMark == null)
        {
            deleteMark = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        showPictures();
    }

    public void setIconDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom, boolean withDelete)
    {
        setDrawables(left, top, right, bottom, withDelete);
    }

    public void setup(Drawable left, Drawable top, Drawable right, Drawable bottom, boolean withDelete)
    {
        setDrawables(left, top, right, bottom, withDelete);
    }

    private boolean deleteShown()
    {
        return withDelete && getText() != null && getText().length() > 0;
    }

    private void showPictures()
    {
        // While the mark shows it takes the right picture's place; the right picture returns when
        // the field empties.
        setCompoundDrawablesWithIntrinsicBounds(left, top, deleteShown() ? deleteMark : right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (deleteShown() && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getTotalPaddingRight())
        {
            setText("");
            // Consumed: this release is not passed on to EditText.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
