/*
 * Callback delivering a raw task list, a hasNext flag and a gutid string, plus errors.
 */
package com.renvilia.dm.android.listener;

import java.util.List;

public interface OfferListListener extends BaseListener {

	public void onResponse(List taskList, boolean hasNext, String gutid);

}
