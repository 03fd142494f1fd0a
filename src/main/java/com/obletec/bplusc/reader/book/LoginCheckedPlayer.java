/*
 * Puts bookmark changes behind network and login checks. isActive removes the current bookmark and
 * isPaused adds one. Each returns started, which this call sets true only when it made the change
 * itself. When the user is not logged in, the change is handed to ReadLoginCallback or
 * ResumeLoginCallback, which set started and change the bookmark once login runs them. Every path
 * except the first offline check calls updateBookMarkState before returning.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.zensario.client.R;

class LoginCheckedPlayer implements StateQuery {
    final BookReader reader;

    /**
     * Written here and by the two login callbacks, and returned by isActive and isPaused.
     */
    boolean started;

    LoginCheckedPlayer(BookReader r) {
        reader = r;
        started = false;
    }

    @Override
    public boolean isActive() {
        // Reset on each call so that an earlier success does not carry into this result.
        started = false;
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            // When offline, the pull view is made visible here but hidden in isPaused. The method
            // returns false without updating bookmark state.
            reader.pullBookMarkView.setVisible(true);
            Toast.makeText(reader.appContext,
                    reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
            return started;
        }
        if (!LoginModel.isLoggedIn()) {
            // Removing the bookmark is left to ReadLoginCallback.execute, which sets started
            // itself. This call returns whatever started holds when it reaches the end.
            LoginManager.login(reader, new ReadLoginCallback(this));
        } else {
            // Offline at this point, the method shows the toast, refreshes bookmark state and
            // returns false without removing anything.
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                Toast.makeText(reader.appContext,
                        reader.getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG).show();
                reader.updateBookMarkState();
                return started;
            }
            started = true;
            reader.removeCurrentBookMark();
        }
        reader.updateBookMarkState();
        return started;
    }

    @Override
    public boolean isPaused() {
        started = false;
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            reader.pullBookMarkView.setVisible(false);
            Toast.makeText(reader.appContext,
                    reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
            return started;
        }
        if (!LoginModel.isLoggedIn()) {
            // Same flow as in isActive, but the callback is ResumeLoginCallback and the logged-in
            // path adds the bookmark.
            LoginManager.login(reader, new ResumeLoginCallback(this));
        } else {
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                Toast.makeText(reader.appContext,
                        reader.getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG).show();
                reader.updateBookMarkState();
                return started;
            }
            started = true;
            reader.addCurrentBookMark();
        }
        reader.updateBookMarkState();
        return started;
    }
}
