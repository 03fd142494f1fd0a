/*
 * One page of guest-list data, with the counts kept as the server's strings.
 */
package com.obletec.bplusc.reader.stealbook.model;

import java.util.List;

public class GuestListResult {

    public String totalGuests;
    public String start;
    public String count;
    public List guests;
}
