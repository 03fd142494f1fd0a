/*
 * Settings strip with two text-size buttons and two brightness buttons, whose images updateIcons
 * sets from ResourceManager drawables.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

public class ReaderSettingsView extends RelativeLayout{
	private ImageButton textSmallButton;
	private ImageButton textLargeButton;
	private ImageButton lightDimButton;
	private ImageButton lightBrightButton;
	
	/**
	 * Each of the four button fields is dereferenced here, so all must be set before this call.
	 */
	public void updateIcons(){
		textSmallButton.setImageDrawable(ResourceManager.getDrawable(R.drawable.text1));
		textLargeButton.setImageDrawable(ResourceManager.getDrawable(R.drawable.text2));
		lightDimButton.setImageDrawable(ResourceManager.getDrawable(R.drawable.light1));
		lightBrightButton.setImageDrawable(ResourceManager.getDrawable(R.drawable.light2));
	}
	
	protected ReaderSettingsView() {
		super(null);
	}
	
}
