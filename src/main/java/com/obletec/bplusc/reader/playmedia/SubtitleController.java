/*
 * Keeps a list of SubtitleViews and shows, hides or destroys each one according to the current
 * playback timestamp. A view is visible while its start timestamp is at most currTS and currTS is
 * still below its end timestamp. Each call to setCurrTS re-evaluates every view and removes the
 * expired ones from the list.
 */
package com.obletec.bplusc.reader.playmedia;

import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SubtitleController {
	private int currTS = 0; 

	
	private List viewList = new ArrayList();
	
	/**
	 * A view that is already past its end is cleared and destroyed, but it stays in the list until
	 * the next setCurrTS removes it.
	 */
	public void AddView(SubtitleView v){
		viewList.add(v);
		if(currTS>=v.getEndTS()){
			v.CleanText();
			v.Destroy();
		}else if (currTS>=v.getStartTS()) {
			v.Display();
		}
	}
	
	public void Clean(){
		int listSize = viewList.size();
		for(int i = 0; i< listSize; i++){
			SubtitleView v =(SubtitleView) viewList.get(i);
			v.CleanText();
			v.Destroy();
		}
		viewList.clear();
	}
	
	private void UpdateRelativeLayout(RelativeLayout rl){
		int listSize = viewList.size();
		for(int i = 0; i< listSize; i++){
			SubtitleView v =(SubtitleView) viewList.get(i);
			v.UpdateRelativeLayout(rl);
		}
	}
	
	public int getCurrTS() {
		return currTS;
	}
	public void setCurrTS(int currTS) {
		this.currTS = currTS;
		CheckTS();
	}
	
	private void CheckTS(){
		int listSize = viewList.size();
		//destroy the expired subtitles
		for(int i = 0; i< listSize;  ){
			SubtitleView v =(SubtitleView) viewList.get(i);
			if(currTS>=v.getEndTS()){
				v.CleanText();
				v.Destroy();
				viewList.remove(i);
				listSize = viewList.size();
				i =0; //restart after removal
				continue;
			}else {
				++i;
			}
		}
		//show or hide the remaining subtitles
		listSize = viewList.size();
		// Example: with currTS at 500, a view spanning 100 to 400 was removed above, one spanning
		// 100 to 600 is shown, and one spanning 600 to 900 is hidden.
		for(int i = 0; i< listSize; i++){
			SubtitleView v =(SubtitleView) viewList.get(i);
			if(currTS>=v.getStartTS()){
				v.Display();
			}else{
				v.Hide();
			}
		}
	}
	
}
