/*
 * Single no-argument notification callback; unlike the result listeners it has no error method.
 */
package com.renvilia.dm.android.listener;

public interface OnPBalanceListener {

	public void onInform();
}
