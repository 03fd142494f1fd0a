/*
 * Connects an input method to a TextView, passing batch edits, completions, editor actions,
 * context-menu and private commands straight to that view. commitText records the last committed
 * string and cursor position in public fields, then clears a stale error. Key events are
 * intercepted: delete empties the whole field, enter hides the soft keyboard through the owning
 * editor's InputMethodManager, and any other key falls back to BaseInputConnection.
 */
package com.obletec.bplusc.controls;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obletec.bplusc.util.Logger;

/**
 * IInputConnection impl for TextEdit
 *
 */
class EditInputConnection extends BaseInputConnection {

    private final String tag = "wzx";
    /**
     * Holds the text of the most recent commitText call, or an empty string before the first
     * commit.
     */
    public String committedText = "";
    /**
     * Cursor position argument from the most recent commitText call.
     */
    public int newCursorPosition = 0;
    final CMEditText editor;
    private final boolean enabled;
    private final TextView textView;

    /**
     * Passing true tells BaseInputConnection this connection is a full editor backed by the view's
     * Editable.
     */
    public EditInputConnection(CMEditText CMEditText, TextView textView) {
        super(textView, true);
        this.editor = CMEditText;
        this.enabled = false;
        this.textView = textView;
    }

    @Override
    public Editable getEditable() {
        TextView tv = textView;
        if (tv != null) {
            return tv.getEditableText();
        }
        return null;
    }

    @Override
    public boolean beginBatchEdit() {
        // Batch edits let the TextView combine several changes into one round of change
        // notifications and layout.
        textView.beginBatchEdit();
        return true;
    }

    @Override
    public boolean endBatchEdit() {
        textView.endBatchEdit();
        return true;
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        final Editable content = getEditable();
        if (content == null) {
            return false;
        }
        KeyListener kl = textView.getKeyListener();
        if (kl != null) {
            // A KeyListener that lacks clearMetaKeyState throws AbstractMethodError; it is
            // ignored, and the method still reports true.
            try {
                kl.clearMetaKeyState(textView, content, states);
            } catch (AbstractMethodError e) {
                // The listener does not implement this method.
            }
        }
        return true;
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        // The completion is committed inside a batch so its text change is reported as one edit.
        textView.beginBatchEdit();
        textView.onCommitCompletion(text);
        textView.endBatchEdit();
        return true;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        committedText = text.toString();
        Logger.debug(tag, "commitText->tx |" + committedText);
        this.newCursorPosition = newCursorPosition;
        if (textView == null) {
            return super.commitText(text, newCursorPosition);
        }
        CharSequence error = textView.getError();
        boolean success = super.commitText(text, newCursorPosition);
        // Reference comparison: an error object still in place after the commit is cleared, while
        // a new error set during the commit stays.
        CharSequence newError = textView.getError();
        // Clear an error that is still the same after the commit
        if (newError != null && error == newError) {
            textView.setError(null, null);
        }

        return success;
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        textView.onEditorAction(actionCode);
        return true;
    }

    @Override
    public boolean performContextMenuAction(int id) {
        textView.beginBatchEdit();
        textView.onTextContextMenuItem(id);
        textView.endBatchEdit();
        return true;
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        if (textView != null) {
            ExtractedText et = new ExtractedText();
            // Returns null when the TextView declines to extract text for the request.
            if (textView.extractText(request, et)) {
                return et;
            }
        }
        return null;
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        textView.onPrivateIMECommand(action, data);
        return true;
    }

    /**
     * The delete key clears the text, the enter key hides the soft keyboard.
     */
    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // The event's action is not checked, so both the down and the up event of a key reach
        // these branches.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {

            Logger.debug(tag, "enter del key");
            // Delete clears all of the text, not just one character, and the event is consumed.
            textView.setText("");
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            Logger.debug(tag, "enter KEYCODE_ENTER key");
            // HIDE_NOT_ALWAYS asks the input method to close the keyboard only if the user did not
            // open it explicitly.
            editor.inputMethodManager
                    .hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        } else {
            // Every other key, including its own down and up events, takes BaseInputConnection's
            // default handling.
            return super.sendKeyEvent(event);
        }

        return true;
    }
}
