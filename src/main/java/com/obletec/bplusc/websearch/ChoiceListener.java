/*
 * Callback for reporting which ReaderButton choice the user picked in a choice view.
 */
package com.obletec.bplusc.websearch;

import com.obletec.bplusc.reader.ReaderButton;

public interface ChoiceListener {

	void onChoiceChanged(ReaderButton button);

}
