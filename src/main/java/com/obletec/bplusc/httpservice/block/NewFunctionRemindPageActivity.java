/*
 * Shows a three-page guide held in a ViewFlipper that the user pages through with horizontal
 * swipes. onCreate inflates the flipper and sets it as the content, then loadImages decodes the
 * three page bitmaps and puts them into the flipper's ImageViews. onTouchEvent turns each down/up
 * pair into a page change, or closes the activity once the user moves past the last page. The
 * static active flag is set in onCreate and cleared when the guide closes or is destroyed;
 * isActive and isShowing both report it.
 */
package com.obletec.bplusc.httpservice.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

/**
 * 新功能提醒页面Activity
 * 内容为三张图片构成的简单引导页，可以滑动切换
 *
 */
public class NewFunctionRemindPageActivity extends CMActivity{
    /**
     * Minimum horizontal distance between the down and up positions for a touch to count as a
     * swipe. A move of 10 or less is handled as a tap.
     */
    private final int swipeThreshold = 10;
    private ViewFlipper flipper;
    /**
     * X of the last ACTION_DOWN, read on ACTION_UP to find the swipe direction and distance.
     */
    private int touchDownX = 0;
    /**
     * Static, so it is shared by every instance and lasts beyond the activity until the last-page
     * close or onDestroy clears it.
     */
    public static boolean active = false;

    /** Set when the main screen opens the guide. */
    public static boolean fromMainScreen = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Must run before setContentView, because Android rejects window features requested after
    	// content is added.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        active = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated root is cast to ViewFlipper, so the layout's root must be a ViewFlipper
        // holding the three page ImageViews that loadImages looks up.
        flipper = (ViewFlipper) inflater.inflate(R.layout.new_function_remind_page, null);
        setContentView(flipper);
        // Result 0 is set before anything else, so the caller receives it however the guide ends.
        setResult(0);
        // Must come after setContentView, because loadImages finds its views with findViewById on
        // that content.
        loadImages();
    }
    
    //载入简介图片
    private void loadImages(){
        // Only OutOfMemoryError is caught. On it the activity logs and finishes without showing
        // the guide, and active stays true until onDestroy clears it.
        try{
            Bitmap remindPage1;
            Bitmap remindPage2;
            Bitmap remindPage3;
            //屏幕宽度小于480时使用二次采样，避免OOM
            if(ErrorMessages.getScreenWidth()<480){
            	remindPage1 = BitmapUtil.decodeResource(R.drawable.new_function_remind_page_1, 2, true, true);
                remindPage2 = BitmapUtil.decodeResource(R.drawable.new_function_remind_page_2, 2, true, true);
                remindPage3 = BitmapUtil.decodeResource(R.drawable.new_function_remind_page_3, 2, true, true);
            }else{
            	// Full-size path for screens 480 or wider. A width of exactly 480 lands here.
            	remindPage1 = BitmapUtil.decodeResource( R.drawable.new_function_remind_page_1, 1, true, true);
                remindPage2 = BitmapUtil.decodeResource(R.drawable.new_function_remind_page_2, 1, true, true);
                remindPage3 = BitmapUtil.decodeResource(R.drawable.new_function_remind_page_3, 1, true, true);
            }
            // All three bitmaps are decoded before any view is touched, so an OutOfMemoryError
            // leaves every page empty rather than partly filled.
            ImageView imageView1 = (ImageView)this.findViewById(R.id.new_function_page_1);
            imageView1.setImageDrawable(new BitmapDrawable(getResources(), remindPage1));
            ImageView imageView2 = (ImageView)this.findViewById(R.id.new_function_page_2);
            imageView2.setImageDrawable(new BitmapDrawable(getResources(), remindPage2));
            ImageView imageView3 = (ImageView)this.findViewById(R.id.new_function_page_3);
            imageView3.setImageDrawable(new BitmapDrawable(getResources(), remindPage3));
        } catch(OutOfMemoryError e) {
            Logger.error("xr", "[NewFunctionRemindPageActivity] initView OutOfMemoryError");
            this.finish();
        }

    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stays false on the early returns, so those swipes report the event as unhandled. On
		// every other path the result comes from the superclass.
		boolean returnboolean = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Truncated to int, while the comparisons below use the float X of the up event.
			// Example: down at 300 and up at 200.7 gives 300 - 200.7 = 99.3 > 10, which is a left
			// swipe.
			this.touchDownX = (int) event.getX();
			break;

		case MotionEvent.ACTION_UP:
			// Swipe right: show the previous page
			if (event.getX() - touchDownX > this.swipeThreshold) {
				// On the first page a right swipe does nothing and skips super.onTouchEvent.
				if (flipper.getCurrentView().equals(flipper.getChildAt(0))){
					return returnboolean;
				}
				flipper.setInAnimation(this, R.anim.in_anim_right_to_left);
				flipper.setOutAnimation(this, R.anim.out_anim_left_to_right);
				flipper.showPrevious();
			}
			// Swipe left: show the next page, or close on the last page
			else if (this.touchDownX - event.getX() > this.swipeThreshold) {
				// Child 2 is the third page. A left swipe from it closes the guide instead of
				// wrapping around to the first page.
				if (flipper.getCurrentView().equals(flipper.getChildAt(2))){
					active = false;
					this.finish();
					return returnboolean;
				}
				flipper.setInAnimation(this, R.anim.in_anim_left_to_right);
				flipper.setOutAnimation(this, R.anim.out_anim_right_to_left);
				flipper.showNext();
				
			}else
			{
				// A tap or short move on the last page also closes the guide. On other pages it
				// does nothing.
				if (flipper.getCurrentView().equals(flipper.getChildAt(2))){
					active = false;
					this.finish();
				}
			}
			break;
			
		default:
			break;
		}
		returnboolean = super.onTouchEvent(event);
		return returnboolean;
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        return super.dispatchKeyEvent(event);
    }
	
	/**
	 * Reports the same flag as isShowing.
	 */
	public static boolean isActive()
	{
		return active;
	}

	public static boolean isShowing()
	{
		return active;
	}
	
	@Override
	protected void onDestroy() {
		// Clears the shared flag and empties the flipper. flipper is then null, so no touch
		// handling may run after this point.
		active = false;
		flipper.removeAllViews();
		flipper.clearAnimation();
		flipper = null;
		super.onDestroy();
	}
}
