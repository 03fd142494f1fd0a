/*
 * Runnable posted when a failing chapter has a null id: it shows a short meb_file_error toast and
 * then closes the reader.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.zensario.client.R;

class MebFileErrorToast implements Runnable {
    final MebObserver owner;

    MebFileErrorToast(final MebObserver observer)
    {
        owner = observer;
    }

    @Override
    public void run()
    {
        Toast.makeText(owner.reader.appContext, R.string.meb_file_error, Toast.LENGTH_SHORT).show();
        owner.reader.closeReader();
    }
}
