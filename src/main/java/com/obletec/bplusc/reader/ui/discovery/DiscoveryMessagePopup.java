/*
 * Shows a single discovery message in a PopupWindow above the bottom navigation bar. A caller
 * first asks shouldShow, which parses the message section of the discovery file and reloads the
 * stored message with its clicked flag. It discards the message once expired, and answers true
 * only while the message is unclicked and the StartupManager float window is idle; showAtBottom
 * then builds and places the window. Tapping the text or the close icon marks the message clicked
 * and saves it, so shouldShow returns false until a message with a different id is saved. One
 * instance, tied to the first context passed in, is kept in a static field.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.StartupManager;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.mainscreen.MainPageBottomNavigationView;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.CommonWebPage;
import com.zensario.client.R;

import java.text.SimpleDateFormat;

public class DiscoveryMessagePopup implements View.OnClickListener {
	/**
	 * Set by the constructor itself, so getInstance returns the object made on its first call and
	 * ignores later context arguments.
	 */
	private static DiscoveryMessagePopup  instance;
	private PopupWindow           popupWindow;
	private Context               context;
	private ImageView             imageView;
	private TextView              messageView;
	private ImageView             closeView;
	private ImageView             bottomView;
	/**
	 * Created by loadMessage and used by showPopup when the message has a logo, so shouldShow must
	 * run before showAtBottom.
	 */
	private DiscoveryImageLoader  imageLoader;
	
	/**
	 * Null until loadMessage runs and when nothing is stored; showPopup then returns without
	 * building a window.
	 */
	private MessageData           message;
	
	/**
	 * Text longer than gradientThreshold characters gets a fading shader whose end is capped at
	 * gradientMaxLength text-size widths.
	 */
	private final int             gradientThreshold = 15;
	private final int             gradientMaxLength = 17;
	
	
	private DiscoveryMessagePopup(Context context){
		this.context = context;
		instance = this;
	}
	
	public static DiscoveryMessagePopup getInstance(Context context){
		if(instance == null){
			new DiscoveryMessagePopup(context);
		}
		
		return instance;
	}
	
	/**
	 * Parsing section 1 may overwrite the stored message when the file holds one with a new id;
	 * reading it back from preferences afterwards keeps the saved clicked flag.
	 */
	private void loadMessage(Context context){
		if (!PreferenceStore.isReady()){
			PreferenceStore.init(context);
		}
		String path = PreferenceStore.getDiscoveryContentPath();
		
		if (StringUtils.isEmpty(path)){
			// Falls back to the cached discovery file when no content path has been stored.
			path = DiscoveryView.cacheDir()+"findData";
		}
		
		if(!StringUtils.isEmpty(path)){
			HotContentDataParser parser = new HotContentDataParser(path, context);
			parser.parseSection(1);
			message = HotContentDataParser.loadCachedMessage(context);
			imageLoader = new DiscoveryImageLoader();
		}
	}
	
	/**
	 * Builds a fresh window when none is showing and dismisses the current one otherwise.
	 */
	private void togglePopup(){
		if(popupWindow == null || !popupWindow.isShowing())
		{
			showPopup();
		}else{
			popupWindow.dismiss();
		}
	}
	
	private void showPopup(){
		if(message == null){
			return;
		}
		
		String text = message.getContent();
		if(StringUtils.isEmpty(text) ){
			return;
		}
		
		// The popup height is the content height plus the bottom image height, both from dimension
		// resources.
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		float contenTop = context.getResources().getDimension(R.dimen.discovery_message_layout_height);
		float contentBottom = context.getResources().getDimension(R.dimen.discovery_message_bottom_height);
		int popupHeight = (int) (contenTop + contentBottom);
		View contentView = LayoutInflater.from(context).inflate( R.layout.discovery_message_popup_window,null);
		imageView = (ImageView) contentView.findViewById( R.id.image );
		messageView = (TextView) contentView.findViewById( R.id.message );
		closeView = (ImageView) contentView.findViewById( R.id.close );
		bottomView = (ImageView) contentView.findViewById( R.id.bottom );

		messageView.setText(text);
		// Runs after messageView is assigned because applyGradient puts its shader on that view.
		applyGradient(text);
		
		messageView.setOnClickListener( this );
		closeView.setOnClickListener( this );
		
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageParams.gravity = Gravity.CENTER_VERTICAL;
		messageView.setLayoutParams(messageParams);
		
		LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
		// Right margin is 3/8 of the screen width, less the popup's right offset, less half the
		// bottom image width; integer division comes first, so a 1080 px screen with a 20 px
		// offset and a 30 px image gives 405 - 20 - 15 = 370.
		bottomParams.setMargins(0, 0, (int) ((screenWidth / 8 ) * 3 - context.getResources().getDimension(R.dimen.discovery_message_margin_right) -
				(context.getResources().getDimension(R.dimen.discovery_message_bottom_width)/2f)) , 0);
		bottomView.setLayoutParams(bottomParams);

		if(!StringUtils.isEmpty(message.getLogo())){
			// When the loader has no cached bitmap the default drawable is set, as it is when the
			// message has no logo.
			Bitmap cacheBitmap = imageLoader.loadImage(imageView, message.getLogo(), new DiscoveryBlockImageCallback(this) );
			
			if(cacheBitmap != null){
				imageView.setImageBitmap( cacheBitmap );
			}
			else{
				imageView.setImageResource(R.drawable.discovery_message_default);
			}
		}else{
			imageView.setImageResource(R.drawable.discovery_message_default);
		}

		// A new window is built on every show and replaces the previous reference.
		popupWindow = new PopupWindow(contentView);
		// 设置宽高
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(popupHeight);
	
	}
	
	private void applyGradient(String text){
		int len = text.length();
		int textSize = (int)context.getResources().getDimension(R.dimen.discovery_message_textsize);
		
		// Example: with a 30 px text size and 20 characters the fade runs from 360 px to 17 * 30 =
		// 510 px; with 16 characters it ends at 480 px; 15 or fewer characters get no shader.
		if(len > gradientThreshold){
			int gradientEnd = 0;
			if(len > gradientMaxLength){
				gradientEnd = textSize * gradientMaxLength;	
			}else{
				gradientEnd = len * textSize;
			}
			
			LinearGradient gradient = new LinearGradient(textSize * 12, 0, gradientEnd, 0, Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP);
			// The shader is not applied when the release string contains 4.0.
			if(messageView != null && !Build.VERSION.RELEASE.contains("4.0"))	{
				messageView.getPaint().setShader(gradient);
			}
		}
	}
	
	public void showAtBottom(MainPageBottomNavigationView bottom){
		try
		{
			// Any exception thrown while toggling or placing the window is printed and swallowed.
			togglePopup();
			float bottomView_h = context.getResources().getDimension(R.dimen.bottom_navigation_view_height);
			float bottomMarginTop = context.getResources().getDimension(R.dimen.discovery_message_bottom_margin_top);
			float bottomHeight = context.getResources().getDimension(R.dimen.discovery_message_bottom_height);
			// Vertical offset from the bottom edge is the navigation bar height less the bottom
			// image's top margin and height; the horizontal offset is the same right margin that
			// showPopup subtracts.
			int marginY = (int) (bottomView_h - bottomMarginTop - bottomHeight);
			int marginX = (int)context.getResources().getDimension(R.dimen.discovery_message_margin_right);
			popupWindow.showAtLocation(bottom, Gravity.RIGHT | Gravity.BOTTOM, marginX, marginY);			
		}
		catch ( Exception e ){
			e.printStackTrace();
		}
	}
	
	public void dismiss(){
		try
        {
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
        }
        catch ( Exception e )
        {
        	e.printStackTrace();
        }
	}
	
	public boolean shouldShow(){
		// Reloads the message on every call, using the context from AccountManager rather than the
		// instance's context.
		loadMessage(AccountManager.getContext());
		boolean isShow = false;
		
		if(message != null){			
			// An expired message is wiped from preferences so it is not loaded again; only an
			// unexpired, unclicked message while isBookshelfVisible is true makes the result true.
			boolean isExpire = isExpired(message.getExpire());

			if(isExpire){
				clearMessage();
			}else{
				if(!message.isClick() && isBookshelfVisible()){
					isShow = true;
				}else if(!message.isClick()){
					if(isExpire){
						clearMessage();
					}
				}else if(message.isClick()){					
					if(isExpire){
						clearMessage();
					}
				}
			}
		}
		return isShow;
	}
	
	private boolean isExpired(String sourceTime){
		String currentTime = getCurrentTime();
		// Strips colons, dashes and whitespace from both times so yyyy-MM-dd HH:mm:ss text becomes
		// yyyyMMddHHmmss, then compares the strings character by character; equal times count as
		// expired, and the order only matches time order when the expire text uses the same
		// zero-padded layout.
		String expiredTime = sourceTime.replaceAll(":", "").replaceAll("-", "").replaceAll("\\s*", "");
		currentTime = currentTime.replaceAll(":","").replaceAll("-", "").replaceAll("\\s*", "");
		int compare = expiredTime.compareTo(currentTime);

		if(compare > 0){
			return false;
		}else{
			return true;
		}
	}
	
	private boolean isBookshelfVisible(){
		StartupManager sm = StartupManager.getInstance( CMActivity.getCurrentActivity() );
		// True when StartupManager, obtained for the current activity, reports its float window
		// idle.
		return sm.isFloatWindowIdle();
	}
	
	private String getCurrentTime(){
		// Formats in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date currentDate = new java.util.Date(System.currentTimeMillis());
		return formatter.format(currentDate);
	}
	
	private void clearMessage(){

		// Clears the whole discovery_message preferences file, the same one HotContentDataParser
		// reads and writes.
		SharedPreferences sp = context.getSharedPreferences( "discovery_message", 0 );
		SharedPreferences.Editor editor = sp.edit();
		
		editor.clear();
		editor.commit();
	}

	@Override
    public void onClick( View v )
    {
		// Both taps refresh discovery when LocalMainActivity exists and store the message as
		// clicked so shouldShow stops offering it; a message tap with an empty url opens nothing
		// and leaves the clicked flag unchanged.
		switch(v.getId()){
			case R.id.message:
				if (LocalMainActivity.getInstance() != null)
				{
					LocalMainActivity.getInstance().refreshDiscovery();
				}
				if(message != null && !StringUtils.isEmpty( message.getUrl()) ){
					Intent intent = new Intent(context, CommonWebPage.class);
					intent.putExtra("URL", message.getUrl());
					context.startActivity(intent);
					
					message.setClick(true);
					HotContentDataParser.saveMessage(context, message);
				}
				break;
			case R.id.close:
				if (LocalMainActivity.getInstance() != null)
				{
					LocalMainActivity.getInstance().refreshDiscovery();
				}
				if(message != null){
					message.setClick(true);
					HotContentDataParser.saveMessage(context, message);
				}
				break;
		}
    }
}
