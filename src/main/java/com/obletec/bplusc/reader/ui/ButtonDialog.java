/*
 * A dialog anchored to the bottom of the screen and built from the cm_reader_dialog layout. Its
 * title, body and buttons all start hidden, and chainable setters reveal them. The constructor
 * inflates the layout and looks up every view, so the setters work before show(). onCreate then
 * attaches the root view, stretches the window to the screen width and pins it to the bottom.
 * buttonMode is fixed at construction and decides whether the positive and negative setters fill
 * one shared button or an OK/Cancel pair.
 */
package com.obletec.bplusc.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensario.client.R;

public class ButtonDialog extends Dialog {
	
	private LinearLayout rootLayout;
	private LinearLayout titleLayout;
	private ImageView lineView;
	private FrameLayout contentLayout;
	private LinearLayout buttonsLayout;
	private LinearLayout singleButtonLayout;
	
	private TextView titleView;
	private TextView messageView;
	private Button okButton;
	private Button cancelButton;
	
	private Button singleOkButton;
	
	private LinearLayout.LayoutParams contentLayoutParams;
	
	/**
	 * These mode values are compared against buttonMode in both button setters. buttonModeExtra
	 * matches no case there, so in that mode the setters only make buttonsLayout visible and set
	 * no text or listener.
	 */
	private final int buttonModeSingle = 1;
	private final int buttonModeDouble = 2;
	private final int buttonModeExtra = 4;
	
	private int buttonMode = buttonModeDouble;
	
	private Context context;
	private LayoutInflater layoutInflater;

	/**
	 * A theme of 0 selects R.style.Dialog. initLayout must run before initViews because it creates
	 * the layoutInflater that initViews inflates with.
	 */
	public ButtonDialog(Context context, int theme, int buttonMode) {
		super(context, theme == 0 ? R.style.Dialog : theme);
		this.context = context;
		this.buttonMode = buttonMode;
		
		initLayout();
		initViews();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, because Android rejects window
		// features requested after content has been added.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(rootLayout, contentLayoutParams);
		
		// The window spans the full screen width, dims what lies behind it to 0.25 and is itself
		// drawn at 0.95 alpha. The content inside is narrower in landscape, because
		// contentLayoutParams uses the shorter screen side.
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.dimAmount = 0.25f;
		lp.alpha = 0.95f;
		lp.width = dm.widthPixels;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	
		Window window = getWindow();      
	  	// Pins the dialog to the bottom edge and applies the window animations from
	  	// R.style.mystyle.
	  	window.setGravity(Gravity.BOTTOM);      
	  	window.setWindowAnimations(R.style.mystyle);
	}
	
    public void initLayout() 
    {    	
    	layoutInflater = LayoutInflater.from(context);

    	// The content width is the shorter screen side, for example 1080 on a 1080x1920 screen in
    	// either orientation, and the height wraps the content. The same params are reused by
    	// setTitleView and setContentView.
    	contentLayoutParams = new LinearLayout.LayoutParams(computeDialogWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    
    /**
     * Every section and button is hidden right after lookup, so the dialog shows only what the
     * setters turn on. singleOkButton is not hidden itself and appears once its parent layout
     * becomes visible.
     */
    private void initViews() {
    	rootLayout = (LinearLayout) layoutInflater.inflate(R.layout.cm_reader_dialog, null);

    	titleLayout = (LinearLayout)rootLayout.findViewById(R.id.title_layout);

    	lineView  = (ImageView) rootLayout.findViewById(R.id.line_layout);

    	contentLayout = (FrameLayout) rootLayout.findViewById(R.id.content_layout);
    	buttonsLayout = (LinearLayout) rootLayout.findViewById(R.id.buttons_layout);
    	singleButtonLayout = (LinearLayout) rootLayout.findViewById(R.id.singlebtn_layout);
    	messageView = (TextView) rootLayout.findViewById(R.id.message);
    	
    	okButton = (Button) rootLayout.findViewById(R.id.button_ok);
    	cancelButton = (Button) rootLayout.findViewById(R.id.button_cancel);

    	titleView = (TextView) rootLayout.findViewById(R.id.title);
    	messageView = (TextView) rootLayout.findViewById(R.id.message);
    	
    	singleOkButton = (Button) rootLayout.findViewById(R.id.single_btn_ok);

    	titleLayout.setVisibility(View.GONE);
    	titleView.setVisibility(View.GONE);
    	lineView.setVisibility(View.GONE);
    	messageView.setVisibility(View.GONE);
    	contentLayout.setVisibility(View.GONE);
    	okButton.setVisibility(View.GONE);
    	cancelButton.setVisibility(View.GONE);
    	singleButtonLayout.setVisibility(View.GONE);
    }
    
    
    /**
     * Inserts the view at index 0 of the title layout, ahead of any existing children, with the
     * same shorter-side width as the content.
     */
    public ButtonDialog setTitleView (View view) {
    	titleLayout.setVisibility(View.VISIBLE);
    	titleLayout.addView(view, 0, contentLayoutParams);
    
    	return this;
    }

    /**
     * Appends the view to the body frame, so repeated calls add further children instead of
     * replacing the first one.
     */
    public ButtonDialog setBodyView(View view) {
    	contentLayout.setVisibility(View.VISIBLE);
    	contentLayout.addView(view);
    	return this;
    }

    
    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public ButtonDialog setPositiveButton (int buttonTextId, View.OnClickListener onclickListener) {
    	return setPositiveButton(getContext().getString(buttonTextId), onclickListener);
    }
    
    /**
     * A null or empty label falls back to R.string.button_confirm. In single mode the shared
     * button takes this label and listener and the two-button row is hidden again. In double mode
     * the OK button is filled, and the cancel button is made visible even before setNegativeButton
     * gives it a label or listener.
     */
    public ButtonDialog setPositiveButton (String buttonText, View.OnClickListener onclickListener) {
		if (buttonText == null || "".equals(buttonText)) {
			buttonText = context.getResources().getString(R.string.button_confirm);
		}
		
    	buttonsLayout.setVisibility(View.VISIBLE);
    	
    	switch (buttonMode) {
		case buttonModeSingle:
			singleButtonLayout.setVisibility(View.VISIBLE);
			singleOkButton.setText(buttonText);
			singleOkButton.setOnClickListener(onclickListener);
			
			buttonsLayout.setVisibility(View.GONE);
			break;
		case buttonModeDouble:
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(buttonText);
			okButton.setOnClickListener(onclickListener);
			
			singleButtonLayout.setVisibility(View.GONE);
			
	    	cancelButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
    	
    	return this;
    }

    public ButtonDialog setNegativeButton (int buttonTextId, View.OnClickListener onclickListener) {
    	return setNegativeButton(getContext().getString(buttonTextId), onclickListener);
    }
    
    /**
     * Mirrors setPositiveButton, with R.string.button_cancel as the default label. In single mode
     * it writes to the same singleOkButton, so whichever setter runs last owns that button's label
     * and listener.
     */
    public ButtonDialog setNegativeButton (String buttonText, View.OnClickListener onclickListener) {
		if (buttonText == null || "".equals(buttonText)) {
			buttonText = context.getResources().getString(R.string.button_cancel);
		}

		buttonsLayout.setVisibility(View.VISIBLE);
    	
    	switch (buttonMode) {
		case buttonModeSingle:
			singleButtonLayout.setVisibility(View.VISIBLE);
			singleOkButton.setText(buttonText);
			singleOkButton.setOnClickListener(onclickListener);
			
			buttonsLayout.setVisibility(View.GONE);
			break;
			
		case buttonModeDouble:
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(buttonText);
			cancelButton.setOnClickListener(onclickListener);
			
			singleButtonLayout.setVisibility(View.GONE);
			
			okButton.setVisibility(View.VISIBLE);
			
			break;
		default:
			break;
		}
    	
        return this;
    }
    
    /**
     * Returns the smaller of the screen's width and height, for example 1080 on 1920x1080, so the
     * content width is the same in both orientations.
     */
    private int computeDialogWidth() {
    	DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
    	
    	if (dm.widthPixels >= dm.heightPixels) {
    		return dm.heightPixels;
    	} else {
    		return dm.widthPixels;
    	}
    }
    
    /**
     * The divider under the title is shown only when a title was set and either the message or the
     * body is visible. Any exception from super.show() is printed and the dialog is dismissed
     * instead of the exception propagating.
     */
    @Override
    public void show() {
    	try {
	    	if (titleLayout.getVisibility() == View.VISIBLE) {
	    		if (messageView.getVisibility() == View.VISIBLE || contentLayout.getVisibility() == View.VISIBLE) {
	    			lineView.setVisibility(View.VISIBLE);
	    		}
	    	}
	    	
	    	super.show(); 
    	} catch (Exception e) {
    		e.printStackTrace();
    		dismiss();
    	}
    }
}
