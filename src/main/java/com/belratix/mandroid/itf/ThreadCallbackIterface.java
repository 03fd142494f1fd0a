/*
 * Declares one callback that receives a ResponseEntry when some work finishes.
 */
package com.belratix.mandroid.itf;

import com.belratix.mandroid.model.ResponseEntry;

public interface ThreadCallbackIterface {
	public void onFinished(ResponseEntry arg);
}
