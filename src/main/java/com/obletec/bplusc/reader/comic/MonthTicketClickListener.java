package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * Month ticket button: logs in, then offers the month ticket.
 */
class MonthTicketClickListener implements View.OnClickListener
{
    final ComicReader reader;

    MonthTicketClickListener(ComicReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)
    {
        // Uses the reader's shared ticketLoginCallback rather than a new one per tap; it shows the
        // ticket dialog.
        LoginManager.login(reader, reader.ticketLoginCallback);
    }
}
