package com.obletec.bplusc.login;

/**
 * Told after a failed request's login retry whether the request should be sent again.
 */
public interface LoginCallback
{
    /**
     * true sends the failed request again; false drops it.
     */
    void resendRequest(boolean resend);
}
