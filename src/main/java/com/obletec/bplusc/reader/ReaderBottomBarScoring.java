/*
 * A dialog fragment that asks for a star rating of one content item and submits it through
 * MarkContentPresenter. newInstance stores the content id in the arguments, onCreate reads it back
 * along with the activity context, and onCreateDialog builds the rating view, a ConfirmDialog
 * whose buttons go to scoring listeners, and the presenter that sends replies to ScoringHandler.
 * handleResult turns the result codes into a login flow, toasts and closing the dialog, and the
 * progress dialog is shown and closed around this exchange.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.MarkContentPresenter;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.util.HashMap;

public class ReaderBottomBarScoring extends android.support.v4.app.DialogFragment implements RatingBar.OnRatingBarChangeListener {
	
    Context context;
    
    private View contentView;
    
    private RatingBar ratingBar;
    
    private String contentId;
    int score;	
	
	private Dialog progressDialog;
  
	private MarkContentPresenter markPresenter;
	
	public final String scoringOkTag = "scoringok";
	public final String scoringOtherTag = "scoringother";

    /**
     * Passed to MarkContentPresenter in onCreateDialog, where it receives the presenter's replies
     * for this fragment.
     */
    Handler handler = new ScoringHandler(this);

    /**
     * onCreate reads the id back from "CONTENT_ID_TAG", so the fragment needs these arguments and
     * should be made through this method.
     */
    public static ReaderBottomBarScoring newInstance(String contentId) {
        ReaderBottomBarScoring frag = new ReaderBottomBarScoring();
        Bundle args = new Bundle();
        args.putString("CONTENT_ID_TAG", contentId);
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        contentId = getArguments().getString("CONTENT_ID_TAG");
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    /**
     * Made not cancelable so the loading dialog stays up until dismissProgress closes it;
     * dismissProgress also sets the field to null, so calling it twice is harmless.
     */
    final void showProgress() {
		progressDialog = LoadingDialog.show(context, "", getString(R.string.boutique_reserve_progress_info), true, true, false);        
        progressDialog.setCancelable(false);
    }
    
    private void dismissProgress() {
        if(progressDialog != null)
        {
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }    

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	LayoutInflater inflater = LayoutInflater.from(context); 
        // Inflated with a null parent because the view is handed to the ConfirmDialog and not to a
        // container.
        contentView = inflater.inflate(R.layout.reader_bottombar_ratingbar_scoring, null);

        ratingBar = (RatingBar) contentView.findViewById(R.id.bookabstract_score_ratingbar);
        ratingBar.setOnRatingBarChangeListener(this);

        // Both button listeners receive this fragment and the builder, so they can submit or
        // close.
        ConfirmDialog builder = new ConfirmDialog(context, 0, 2);
        builder.setView(contentView)
        		.setPositiveButton(R.string.button_confirm, new ScoringSubmitListener(this, builder))
                .setNegativeButton(R.string.button_cancel, new ScoringDismissListener(this, builder));
        
		// Created only here, so submitScore works only after onCreateDialog has run.
		markPresenter = new MarkContentPresenter(context, handler);  

        Dialog bv = new Dialog(getActivity(), R.style.Dialog);
		bv.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Display d = bv.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		
		WindowManager.LayoutParams p = bv.getWindow().getAttributes(); // 获取对话框当前的参数值

		p.dimAmount = (float) 0.25; 
		p.alpha = (float) 0.95;

	    p.width = d.getWidth(); // 宽度设置为屏幕宽度
	
		bv.getWindow().setAttributes(p);

		bv.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		bv.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		Window mWindow = bv.getWindow();  
        mWindow.setGravity(Gravity.BOTTOM);      
        mWindow.setWindowAnimations(R.style.mystyle);  
		  
		bv.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
		
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;  // 屏幕像素宽度
        int ratingBarHeight = getResources().getDimensionPixelSize(R.dimen.rating_bar_height);   //评星控件高度
        
        bv.getWindow().setLayout(screenWidth, ratingBarHeight);

        // The ConfirmDialog with the rating view is the dialog this fragment shows.
        return builder;
	
    }

	@Override
	public void onRatingChanged(RatingBar ratingbar, float rating, boolean fromUser) {
		// Truncates to whole stars, e.g. 3.5 becomes 3; if the rating never changes, score stays
		// 0.
		score = (int)ratingbar.getRating();
	}  
	
	/**
	 * Sends the content id, the score and a header map with the user's msisdn; the map goes under
	 * the key "hesders" as written, and the presenter makes the request.
	 */
	final void submitScore() {
		Bundle bundle = new Bundle();
		bundle.putString("contentId",contentId);
		bundle.putInt("mark", score);

		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("x-obletec-msisdn", LoginModel.getMsisdn());
		bundle.putSerializable("hesders", headers);          

		markPresenter.requestWithParams(bundle);		
	} 
	
	/**
	 * Always returns true. Action 0 is ignored; a null error only closes the progress. "-1" and
	 * "7071" start the login-error flow, and "-2" shows a message and closes. For action 65, "0",
	 * "7101" and "7102" each show their own toast and close the dialog, while any other code shows
	 * its message and leaves the dialog open.
	 */
	public boolean handleResult(String error, int action, ResponseData responseData)
    {
		if(0 != action)
		{
			
        if(null == error)
        {
        	dismissProgress();
            return true;
        }
        
        if((error.equals("-1")) || (error.equalsIgnoreCase("7071")))
        {
            dismissProgress();
            // When this returns true, handling stops here and no new error dialog is made.
            if(ErrorDialogHelper.dismissDialogs(context))
            {
                return true;
            }
            ErrorDialogHelper dialogHelper = new ErrorDialogHelper(context);
            
            dialogHelper.handleError(true, error, new ScoringLoginCallback(this));
            
            return true;
        }
        
        if(error.equals("-2"))
        {
            dismissProgress();
            Toast.makeText(context, ErrorMessages.getMessage(error), Toast.LENGTH_SHORT).show();
            dismiss();
            return true;
        }
        
        // For other non-zero actions, errors not handled above return here with the progress still
        // shown.
        if(65 != action)
        {
            return true;
        }
        dismissProgress();
        if(error.equalsIgnoreCase("0") || error.equalsIgnoreCase("7102"))
        {
            // For "0" or "7102" with no response data, the call returns before any toast or
            // dismissal; otherwise the data is cleared first.
            if(null == responseData)
            {
                return true;
            }
            if(null != responseData)
            {
                responseData.clear();
            }
        }
        if(error.equalsIgnoreCase("0"))
        {
            Toast.makeText(context, R.string.bookabstract_mark_success, Toast.LENGTH_SHORT).show();
            dismiss();
        }
        else
        if(error.equalsIgnoreCase("7101"))
        {
        	Toast.makeText(context, R.string.bookabstract_marked_fen, Toast.LENGTH_SHORT).show();
        	dismiss();
        }
        else
        if(error.equalsIgnoreCase("7102"))
        {
            Toast.makeText(context, context.getString(R.string.score_7102), Toast.LENGTH_SHORT).show();
        	dismiss();
        }
        else
        {
            Toast.makeText(context, ErrorMessages.getMessage(error), Toast.LENGTH_SHORT).show();
        }
        return true;
		}
		return true;
    }
	
	/**
	 * Closes the dialog fragment; it is called after a terminal result is shown. The OK button's
	 * closing its dialog has removed the fragment already (the answer then comes to no manager).
	 */
	@Override
	public void dismiss() {
		// super.dismiss runs only while the fragment is attached, so a late result after the
		// fragment is gone does nothing.
		if (isAdded()) {
			super.dismiss();
		}
	}	
}
