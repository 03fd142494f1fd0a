package com.obletec.bplusc.httpservice.response;

/**
 * The message text of the server's last answer, shown by the login alerts.
 */
public class ServerResponse
{
    /**
     * Static and shared, so each answer overwrites the last one.
     */
    public static String message;
}
