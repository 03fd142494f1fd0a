/*
 * Rate selector panel that inflates its own layout into itself and exposes three sub-layouts,
 * normal, clear and high. setRateMode shows only the layout matching a bitrate of 32, 64 or 128.
 * Any other value leaves visibility unchanged, and showAllRates shows all three. release drops
 * every reference and empties the inflated view.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

public class ListeningBookRate extends RelativeLayout {

	private Context context;

	private RelativeLayout normalLayout;

	private RelativeLayout clearLayout;

	private RelativeLayout highLayout;

	private RelativeLayout rateView;

	public ListeningBookRate(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ListeningBookRate(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initView();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Both constructors already inflate, so this runs initView only while rateView is still
		// null, which prevents a second copy of the layout being added.
		if (rateView == null) {
			initView();
		}
	}

	public void initView() {
		Logger.debug("ListeningBookRate", "ListeningBookRate init enter");
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载需要显示的布局
		rateView = (RelativeLayout) inflater.inflate(R.layout.listenbook_rate,
				null);

		if (rateView != null) {
			addView(rateView);
		}

		// These lookups search this view after rateView was added, which is why they find ids
		// inside the inflated layout.
		normalLayout = (RelativeLayout) findViewById(R.id.rate_normal_layout);
		clearLayout = (RelativeLayout) findViewById(R.id.rate_clear_layout);
		highLayout = (RelativeLayout) findViewById(R.id.rate_high_layout);
	}

	public RelativeLayout getNormalLayout() {
		return normalLayout;
	}

	public RelativeLayout getClearLayout() {
		return clearLayout;
	}

	public RelativeLayout getHighLayout() {
		return highLayout;
	}

	public void showAllRates() {
		normalLayout.setVisibility(View.VISIBLE);
		clearLayout.setVisibility(View.VISIBLE);
		highLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * E.g. 64 shows only the clear layout; a value such as 48 changes nothing, keeping whichever
	 * layouts were visible.
	 */
	public void setRateMode(int bitrate) {
		if (bitrate == 32) {
			normalLayout.setVisibility(View.VISIBLE);
			clearLayout.setVisibility(View.GONE);
			highLayout.setVisibility(View.GONE);
		} else if (bitrate == 64) {
			normalLayout.setVisibility(View.GONE);
			clearLayout.setVisibility(View.VISIBLE);
			highLayout.setVisibility(View.GONE);
		} else if (bitrate == 128) {
			normalLayout.setVisibility(View.GONE);
			clearLayout.setVisibility(View.GONE);
			highLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Afterwards the layout fields are null, so setRateMode or showAllRates would throw; this must
	 * be the last call on the panel.
	 */
	protected void release() {
		context = null;
		normalLayout = null;
		clearLayout = null;
		highLayout = null;

		if (rateView != null) {
			rateView.removeAllViews();
			rateView.setBackgroundDrawable(null);
			rateView = null;
		}
	}
}
