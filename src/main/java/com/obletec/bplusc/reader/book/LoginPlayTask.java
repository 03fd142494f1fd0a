/*
 * Runs after login and starts reading aloud by calling startReadAloud(true).
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.AfterLoginCallback;

class LoginPlayTask extends AfterLoginCallback {
    final BookReader reader;

    LoginPlayTask(BookReader r) {
        reader = r;
    }

    @Override
    public void execute() {
        reader.startReadAloud(true);
    }
}
