package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback2;

/**
 * Offers the month ticket of the comic once logged in.
 */
class TicketLoginCallback extends LoginCallback2
{
    final ComicReader reader;

    TicketLoginCallback(ComicReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void execute()
    {
        reader.showMonthTicketDialog();
    }
}
