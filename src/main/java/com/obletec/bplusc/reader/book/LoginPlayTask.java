package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback2;

/**
 * Starts read-aloud once login succeeds.
 */
class LoginPlayTask extends LoginCallback2 {
    final BookReader reader;

    LoginPlayTask(BookReader r) {
        reader = r;
    }

    @Override
    public void execute() {
        reader.startReadAloud(true);
    }
}
