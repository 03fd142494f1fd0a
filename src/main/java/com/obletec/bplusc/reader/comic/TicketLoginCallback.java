package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.AfterLoginCallback;

/**
 * Offers the month ticket of the comic once logged in.
 */
class TicketLoginCallback extends AfterLoginCallback
{
    final ComicReader reader;

    TicketLoginCallback(ComicReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void execute()
    {
        // Runs after login and shows the same dialog the month ticket button leads to.
        reader.showMonthTicketDialog();
    }
}
