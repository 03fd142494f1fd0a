/*
 * Builds three fixed sets of eight RelativeLayout positions and hands one of them, chosen at
 * random, to callers. The constructor caches the Resources of the given Context and then fills
 * style1Params, style2Params and style3Params through the three init methods. Those methods read
 * every margin from dimension resources. After construction this class never changes the lists;
 * pickRandomParams only selects among them. Each list holds its LayoutParams in slot order, so
 * index 0 is slot 1 and index 7 is slot 8 in every style.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.content.Context;
import android.content.res.Resources;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zensario.client.R;

import java.util.ArrayList;
import java.util.Random;

public class StealbookParamsFactory
{
	/**
	 * Raw lists of RelativeLayout.LayoutParams, one per style; each holds exactly eight entries
	 * once the constructor returns.
	 */
	private ArrayList style1Params;
	private ArrayList style2Params;
	private ArrayList style3Params;
	/**
	 * Kept only for the init methods, which turn dimension resources into pixel margins.
	 */
	private Resources  mResources;
	
	/**
	 * mResources has to be assigned before the three init calls, because each of them reads it for
	 * every margin; the lists likewise must exist before they are filled.
	 */
	public StealbookParamsFactory(Context context) {
		style1Params = new ArrayList();
		style2Params = new ArrayList();
		style3Params = new ArrayList();
		mResources = context.getResources();
		initStyle1Params();
		initStyle2Params();
		initStyle3Params();
	}
	
	/**
	 * Returns the stored list itself rather than a copy. Any change a caller makes to the list or
	 * to its LayoutParams is therefore seen by every later caller that gets the same style.
	 */
	public ArrayList pickRandomParams() {
		Random random = new Random();
		// nextInt(10) yields 0..9, and %3 folds that into 0..2 unevenly. The values 0, 3, 6 and 9
		// give 0, while 1, 4 and 7 give 1 and 2, 5 and 8 give 2. Style 1 therefore comes back 4
		// times in 10, and styles 2 and 3 each 3 times in 10. A new Random is made on each call.
		int start =  random.nextInt(3 + 7)%3;
		return 0 == start ? style1Params : 1 == start ? style2Params : style3Params;
	}
	
	/**
	 * Style 1 centres slot 1 along the bottom edge. Slots 2, 5 and 8 are anchored to the
	 * bottom-right corner, and slots 3, 4, 6 and 7 to the bottom-left corner. Slots anchored to
	 * the same corner differ only by their margin resources.
	 */
	private void initStyle1Params() {
		// Every slot in all three styles wraps its content and is pinned to the parent's bottom
		// edge. bottomMargin sets its height above that edge, and the left or right margin sets
		// its distance from its side.
		LayoutParams slot1Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Only this slot, across all three styles, is centred horizontally, so it gets no side
		// margin.
		slot1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// getDimensionPixelSize converts the resource to whole pixels for the current screen
		// density, rounding, so the same resource gives more pixels on denser screens.
		slot1Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_1_user1_marginBottom);
		// Adding in slot order fixes the index each slot has in the list.
		style1Params.add(slot1Params);
		
		LayoutParams slot2Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot2Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slot2Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_1_user2_marginBottom);
		// A right margin only takes effect because the slot is aligned to the parent's right edge;
		// left-aligned slots set leftMargin instead.
		slot2Params.rightMargin= mResources.getDimensionPixelSize(R.dimen.stealbook_1_user2_marginRight);
		style1Params.add(slot2Params);
		
		LayoutParams slot3Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot3Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot3Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slot3Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_1_user3_marginBottom);
		slot3Params.leftMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_1_user3_marginLeft);
		style1Params.add(slot3Params);
		
		LayoutParams slot4Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot4Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot4Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slot4Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_1_user4_marginBottom);
		slot4Params.leftMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_1_user4_marginLeft);
		style1Params.add(slot4Params);
		
		LayoutParams slot5Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot5Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot5Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slot5Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_1_user5_marginBottom);
		slot5Params.rightMargin= mResources.getDimensionPixelSize(R.dimen.stealbook_1_user5_marginRight);
		style1Params.add(slot5Params);
		
		LayoutParams slot6Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot6Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot6Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slot6Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_1_user6_marginBottom);
		slot6Params.leftMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_1_user6_marginLeft);
		style1Params.add(slot6Params);
		
		LayoutParams slot7Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot7Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot7Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slot7Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_1_user7_marginBottom);
		slot7Params.leftMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_1_user7_marginLeft);
		style1Params.add(slot7Params);
		
		LayoutParams slot8Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot8Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot8Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slot8Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_1_user8_marginBottom);
		slot8Params.rightMargin= mResources.getDimensionPixelSize(R.dimen.stealbook_1_user8_marginRight);
		style1Params.add(slot8Params);
	}
	
	/**
	 * Style 2 anchors slot 1 and slots 6 to 8 bottom-left, and slots 2 to 5 bottom-right, each
	 * with its own stealbook_2 margins.
	 */
	private void initStyle2Params() {
		LayoutParams slot1Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slot1Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_2_user1_marginBottom);
		slot1Params.leftMargin= mResources.getDimensionPixelSize(R.dimen.stealbook_2_user1_marginLeft);
		style2Params.add(slot1Params);
		
		LayoutParams slot2Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot2Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slot2Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_2_user2_marginBottom);
		slot2Params.rightMargin= mResources.getDimensionPixelSize(R.dimen.stealbook_2_user2_marginRight);
		style2Params.add(slot2Params);
		
		LayoutParams slot3Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot3Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot3Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slot3Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_2_user3_marginBottom);
		slot3Params.rightMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_2_user3_marginRight);
		style2Params.add(slot3Params);
		
		LayoutParams slot4Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot4Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot4Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slot4Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_2_user4_marginBottom);
		slot4Params.rightMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_2_user4_marginRight);
		style2Params.add(slot4Params);
		
		LayoutParams slot5Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot5Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot5Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slot5Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_2_user5_marginBottom);
		slot5Params.rightMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_2_user5_marginRight);
		style2Params.add(slot5Params);
		
		LayoutParams slot6Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot6Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot6Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slot6Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_2_user6_marginBottom);
		slot6Params.leftMargin= mResources.getDimensionPixelSize(R.dimen.stealbook_2_user6_marginLeft);
		style2Params.add(slot6Params);
		
		LayoutParams slot7Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot7Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot7Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slot7Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_2_user7_marginBottom);
		slot7Params.leftMargin= mResources.getDimensionPixelSize(R.dimen.stealbook_2_user7_marginLeft);
		style2Params.add(slot7Params);
		
		LayoutParams slot8Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot8Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot8Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slot8Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_2_user8_marginBottom);
		slot8Params.leftMargin= mResources.getDimensionPixelSize(R.dimen.stealbook_2_user8_marginLeft);
		style2Params.add(slot8Params);
	}
	
	/**
	 * Style 3 alternates sides. Odd slots (1, 3, 5, 7) are anchored bottom-right with a right
	 * margin, and even slots (2, 4, 6, 8) bottom-left with a left margin.
	 */
	private void initStyle3Params() {
		LayoutParams slot1Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slot1Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_3_user1_marginBottom);
		slot1Params.rightMargin= mResources.getDimensionPixelSize(R.dimen.stealbook_3_user1_marginRight);
		style3Params.add(slot1Params);
		
		LayoutParams slot2Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot2Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slot2Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_3_user2_marginBottom);
		slot2Params.leftMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_3_user2_marginLeft);
		style3Params.add(slot2Params);
		
		LayoutParams slot3Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot3Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot3Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slot3Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_3_user3_marginBottom);
		slot3Params.rightMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_3_user3_marginRight);
		style3Params.add(slot3Params);
		
		LayoutParams slot4Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot4Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot4Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slot4Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_3_user4_marginBottom);
		slot4Params.leftMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_3_user4_marginLeft);
		style3Params.add(slot4Params);
		
		LayoutParams slot5Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot5Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot5Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slot5Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_3_user5_marginBottom);
		slot5Params.rightMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_3_user5_marginRight);
		style3Params.add(slot5Params);
		
		LayoutParams slot6Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot6Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot6Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slot6Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_3_user6_marginBottom);
		slot6Params.leftMargin= mResources.getDimensionPixelSize(R.dimen.stealbook_3_user6_marginLeft);
		style3Params.add(slot6Params);
		
		LayoutParams slot7Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot7Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot7Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slot7Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_3_user7_marginBottom);
		slot7Params.rightMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_3_user7_marginRight);
		style3Params.add(slot7Params);
		
		LayoutParams slot8Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slot8Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slot8Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slot8Params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.stealbook_3_user8_marginBottom);
		slot8Params.leftMargin= mResources.getDimensionPixelSize(R.dimen.stealbook_3_user8_marginLeft);
		style3Params.add(slot8Params);
	}
}
