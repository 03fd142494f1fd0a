/*
 * Opens the bookshelf screen of one nearby user. The name, distance and msisdn are captured when
 * the listener is built. They are passed as bundle extras under the keys "othersName", "distance"
 * and "msisdn", so each listener opens the user it was made for.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OthersBookShelfOpenClickListener implements View.OnClickListener {
	final StealBookActivity activity;
	final String distance;
	final String msisdn;
	final String othersName;

	/**
	 * The constructor takes othersName before distance, which differs from the field order.
	 */
	OthersBookShelfOpenClickListener(StealBookActivity activity,
			String othersName, String distance,
			String msisdn) {
		this.activity = activity;
		this.othersName = othersName;
		this.distance = distance;
		this.msisdn = msisdn;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(view.getContext(),
				OthersBookShelfActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("othersName", this.othersName);
		bundle.putString("distance", this.distance);
		bundle.putString("msisdn", this.msisdn);
		intent.putExtras(bundle);
		this.activity.startActivity(intent);
	}
}
