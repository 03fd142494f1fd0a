/*
 * Orders nearby-user results in ascending order of their city code, parsed as a long. A null or
 * non-numeric code makes Long.parseLong throw NumberFormatException. Elements that are not
 * SearchUserByLBSInfo fail the cast with ClassCastException.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import com.obletec.bplusc.presenter.model.SearchUserByLBSInfo;

import java.util.Comparator;

class LocationDistanceComparator implements Comparator {
	final StealBookActivity activity;

	LocationDistanceComparator(StealBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object first, Object second) {
		SearchUserByLBSInfo firstInfo = (SearchUserByLBSInfo) first;
		SearchUserByLBSInfo secondInfo = (SearchUserByLBSInfo) second;
		long firstValue = Long.parseLong(firstInfo.getCityCode());
		long secondValue = Long.parseLong(secondInfo.getCityCode());
		// For example, codes "100" and "200" give -1, equal codes give 0, and "200" against "100"
		// gives 1.
		if (firstValue < secondValue)
			return -1;
		if (firstValue == secondValue)
			return 0;
		return 1;
	}
}
