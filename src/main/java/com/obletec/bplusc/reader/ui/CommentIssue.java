/*
 * Runs one screen that is a feedback form when the starting Intent carries no content id, and a
 * comment form for that content otherwise. onCreate reads the extras, then initViews sets texts,
 * hint, length cap and box height for that mode. submitComment sends commentText through one of
 * three presenters, each replying to resultHandler, and onDestroy releases them. Leaving with
 * typed text asks for confirmation; with an empty box the back key finishes on key up and may
 * reload LocalMainActivity's personal page. getInstance exposes the live screen through the static
 * currentInstance.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.ContentCommentPresenter;
import com.obletec.bplusc.presenter.FeedbackPresenter;
import com.obletec.bplusc.presenter.ShareContentWiboPresenter;
import com.obletec.bplusc.presenter.SubmitCommentPresenter;
import com.obletec.bplusc.reader.book.booknote.AdjustResizedLayout;
import com.obletec.bplusc.reader.book.booknote.BackClickListener;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

public class CommentIssue extends CMActivity implements BackClickListener
{
	// Comment Presenters
	private SubmitCommentPresenter commentPresenter;
	ShareContentWiboPresenter replyPresenter;
	private FeedbackPresenter feedbackPresenter;
	ShareContentWiboPresenter secondReplyPresenter;
	private ContentCommentPresenter contentPresenter;
	
	private TextView descView;
	/**
	 * Null selects feedback mode throughout this class: initViews, showExitDialog and
	 * submitComment all branch on it.
	 */
	String contentId = null;
	private String commentId = "";
	private String commentType = null;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this object, so
	 * destroying an older screen does not clear a newer one.
	 */
	static CommentIssue currentInstance;
	String defaultText = "";
	String commentText;
	EditText inputEdit;
	ErrorDialogHelper commentLayoutHelper;
	/**
	 * Set on a back key down while the input box is blank, and read on the matching key up, which
	 * then finishes the screen.
	 */
	private boolean exitPending = false;
	private Button submitButton;
	private AdjustResizedLayout resizedLayout;
	private View contentLayout;
	
	/**
	 * Holds 1 from onCreate until onDestroy resets it to 0.
	 */
	private int activeState = 0;
	int unusedCount = 0;
	float touchX = 0, touchY = 0;
	
	/**
	 * When true, comments that have a content id go through ContentCommentPresenter instead of
	 * SubmitCommentPresenter.
	 */
	private boolean isPhyBook = false;
	
	private View.OnClickListener submitClickListener = new CommentIssueSubmitListener(this);

	Handler resultHandler = new CommentIssueHandler(this);
	
	private LoadingDialog loadingDialog;
	
	private DisplayMetrics displayMetrics;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features have to be requested before any content view is set, which happens later
		// in initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		currentInstance = this;
		activeState = 1;
		
		// Get data transferred from previous page
		Intent startIntent = getIntent();
		contentId = startIntent.getStringExtra("CONTENTID");
		commentId = startIntent.getStringExtra("COMMENTID");
		commentType = startIntent.getStringExtra("COMMENTTYPE");
		isPhyBook  = startIntent.getBooleanExtra("ISPHYBOOK", false);
		
		// A missing COMMENTTYPE extra falls back to "1", which submitComment sends as commentType.
		if (commentType == null)
		{
			commentType = "1";
		}
		
		initViews();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Hides the soft keyboard whenever the screen pauses; inputEdit was found in onCreate, so
		// it is set at this point.
		InputMethodManager imManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imManager.hideSoftInputFromInputMethod(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (currentInstance == this)
		{
			currentInstance = null;
		}

		submitButton = null;
		descView = null;
		inputEdit = null;
		
		// Every presenter that submitComment may have created is released here, and the null
		// checks skip the kinds that were never used.
		if (commentPresenter != null)
		{
			commentPresenter.release();
			commentPresenter = null;
		}
		if (replyPresenter != null)
		{
			replyPresenter.release();
			replyPresenter = null;
		}
		if (contentPresenter != null)
		{
			contentPresenter.release();
			contentPresenter = null;
		}
		if (feedbackPresenter != null) {
			feedbackPresenter.release();
			feedbackPresenter = null;
		}

		if (secondReplyPresenter != null)
		{
			secondReplyPresenter.release();
			secondReplyPresenter = null;
		}		
		if (loadingDialog != null) {
			loadingDialog.dismissDialog();
			loadingDialog = null;
		}
		
		if (commentLayoutHelper != null)
		{
			commentLayoutHelper = null;
		}
		
		if (resizedLayout != null)
		{
			resizedLayout.removeAllViews();
			resizedLayout = null;
		}
		
		activeState = 0;
	}

	private void initViews()
	{
		// Set the layout of this page
		setContentView(R.layout.commentissue);
		
		resizedLayout = (AdjustResizedLayout) findViewById(R.id.commentissue);
		resizedLayout.setKeyboardStateListener(this);
		
		contentLayout = findViewById(R.id.comment_edit_content_layout);

		// Find out views of desc, button, and input box
		submitButton = (Button)findViewById(R.id.commentissue_issue);
		submitButton.setOnClickListener(submitClickListener);
		inputEdit = (EditText)findViewById(R.id.commentissue_info);
		descView = (TextView) findViewById(R.id.commentissue_desc);
		
		// The two modes differ in title, button label, description, hint, maximum input length
		// (462 versus 512 characters) and input box height taken from a dimension resource.
		if (contentId == null) {
			// Feedback Page
			setTitleBarText(R.string.comment_issue_title2);
			submitButton.setText(R.string.comment_issue_issue);
			descView.setText(R.string.user_feedback_profix);
			inputEdit.setHint(getString(R.string.feedback_hint));
			inputEdit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(462) });
			inputEdit.setHeight((int) getResources().getDimension(R.dimen.CommentIssue_Edit_SizeY));
		} else {
			// Comment Page
			setTitleBarText(R.string.comment_issue_title);
			submitButton.setText(R.string.comment_issue_submit);
			descView.setText(R.string.comment_issue_desc);
			inputEdit.setHint(getString(R.string.comment_issue_hint));
			inputEdit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(512) });
			inputEdit.setHeight((int) getResources().getDimension(R.dimen.CommentIssue2_Edit_SizeY));
		}
		
		inputEdit.setOnTouchListener(new CommentIssueTouchListener(this));
	}

	private void showExitDialog() {
        
		// The message depends on contentId. Confirm and Cancel go to separate listener classes
		// that receive both this screen and the dialog.
		final ConfirmDialog exitDialog = new ConfirmDialog(this, 0, 2);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view  = inflater.inflate(R.layout.bookstore_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.TitleText);
        title.setText(getResources().getString(R.string.book_reader_exit_remind));
        TextView text = (TextView) view.findViewById(R.id.DialogText);
        text.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
        text.setPadding(0, 0, 0, 18);
        // The checkbox row of the shared bookstore_dialog layout is hidden, since this dialog
        // offers no option.
        RelativeLayout ll = (RelativeLayout) view.findViewById(R.id.DialogLinearLayout_checkbox);
        ll.setVisibility(View.GONE);
        
        if(contentId == null){
        	text.setText(R.string.alert_quit_feedback);
        } else {
        	text.setText(R.string.alert_quit_comment);
        }
        
        exitDialog.setCustomView(view);
        exitDialog.setPositiveButton(R.string.button_confirm,
                new ExitConfirmClickListener(this, exitDialog))
        .setNegativeButton(
                R.string.button_cancel,
                new ExitCancelClickListener(this, exitDialog));

        exitDialog.show();
	}
	
	public static CommentIssue getInstance()
	{
		return currentInstance;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Whitespace is trimmed first, so a box holding only spaces lets the screen close
			// without asking.
			String tempString = inputEdit.getText().toString().trim();
			if(tempString != null && tempString.length()>0){
				showExitDialog();
			}
			else{
				// The back key is always consumed here. Exit is armed only on an ACTION_DOWN with
				// blank text, and the actual finish waits for onKeyUp.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK))
				{
					// Set the exit flag
					exitPending = true;
				}
				
			}
			
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean result = false;
		// Every back key up is consumed, but the screen finishes only if onKeyDown armed
		// exitPending. After the exit dialog was shown the flag stays false, so nothing happens
		// here.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
		{
			// Process exit of this activity
			if (exitPending)
			{
				// Reset the exit flag
				exitPending = false;
				finish();
				// When LocalMainActivity is alive and on tab 3, its personal page is reloaded as
				// this screen closes.
				if(LocalMainActivity.getInstance() != null){
					if(LocalMainActivity.getInstance().getCurrentTab() == 3){
						LocalMainActivity.getInstance().reloadPersonalPage();
					}
				}
			}
			
			result = true;
		}
		else
		{
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
	
	final void showLoadingDialog() {
		loadingDialog = new LoadingDialog(this, false);
		loadingDialog.showDialog();
	}
	
	/**
	 * Does nothing if no loading dialog was created or it is no longer showing; the reference is
	 * kept.
	 */
	final void dismissLoadingDialog() {
		if(loadingDialog != null && loadingDialog.isDialogShowing()){
			loadingDialog.dismissDialog();
		}
	}
	
	/**
	 * Chooses the request by mode: feedback when contentId is null, ContentCommentPresenter when
	 * isPhyBook is set, otherwise SubmitCommentPresenter. Each branch first releases the previous
	 * presenter of that kind, so repeated submissions keep at most one of each. commentText must
	 * already hold the text to send.
	 */
	final void submitComment() {
		if (contentId == null) {
			if (feedbackPresenter != null) {
				feedbackPresenter.release();
				feedbackPresenter = null;
			}
			feedbackPresenter = new FeedbackPresenter(currentInstance, resultHandler);
			Bundle params = new Bundle();
			// The feedback body appends ErrorMessages.getFeedbackInfo() in parentheses; for
			// commentText "Crash on open" the content becomes "Crash on open(" plus that info plus
			// ")".
			params.putString("content", commentText + "(" + ErrorMessages.getFeedbackInfo() + ")");
			feedbackPresenter.requestWithParams(params);
			return;		
		}

		if (isPhyBook)
		{
			if (contentPresenter != null)
			{
				contentPresenter.release();
				contentPresenter = null;
			}
			contentPresenter = new ContentCommentPresenter(currentInstance, resultHandler);

			// Set request parameters
			Bundle params = new Bundle();
			params.putString("contentID", contentId);
			params.putString("content", commentText);
			contentPresenter.requestWithParams(params);
			return;			
		}

		if (commentPresenter != null)
		{
			commentPresenter.release();
			commentPresenter = null;
		}
		commentPresenter = new SubmitCommentPresenter(currentInstance, resultHandler);
		
		Bundle params = new Bundle();
		params.putString("contentID", contentId);
		params.putInt("count", -1);
		params.putString("comment", commentText);
		params.putString("commentType", commentType);
		// Carries the COMMENTID extra, which is null when the Intent did not include one.
		params.putString("srcCommentID", commentId);
		params.putString("weiboList", "");
		commentPresenter.requestWithParams(params);
	}
	
	public Handler getResultHandler()
	{
		return resultHandler;
	}

	@Override
	public void onKeyboardStateChanged(boolean isShowing, int x, int y) {
		if (resizedLayout == null)
		{
			return;
		}
		int location[] = new int[2];
		resizedLayout.getLocationOnScreen(location);
		
		location = new int[2];
		contentLayout.getLocationOnScreen(location);
	
		// The description height is read on each change, so it follows the current layout. A
		// 40-pixel description gives a top padding of -40, and hiding the keyboard resets it to 0.
		int offsetY2 = descView.getHeight();
		
		// Shift the input area up by the description's height while the keyboard is shown
		if (isShowing) {
			contentLayout.setPadding(0, -offsetY2, 0, 0);
		} else {
			contentLayout.setPadding(0, 0, 0, 0);
		}
	}
	
	@Override
	public void onBackClickListener() {
		String tempString = inputEdit.getText().toString().trim();
		if(tempString != null && tempString.length() > 0){
			showExitDialog();
		}else{
		
		super.onBackClickListener();
		if(LocalMainActivity.getInstance() != null){
			if(LocalMainActivity.getInstance().getCurrentTab() == 3){
				LocalMainActivity.getInstance().reloadPersonalPage();
			}
		}
		}
	}
}
