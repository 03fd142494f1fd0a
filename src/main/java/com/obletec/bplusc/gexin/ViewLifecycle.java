package com.obletec.bplusc.gexin;

/**
 * Lifecycle calls a hosting activity passes on to a view.
 */
public interface ViewLifecycle {
	/**
	 * Each call comes from the activity callback of the same name.
	 */
	void onStart();

	void onStop();

	void onResume();

	void onPause();

	void onDestroy();
}
