package com.solnorix.mag;

/**
 * Told when the user pulled far enough and let go: load the previous or next article.
 */
public interface OnRefreshListener
{
    /**
     * Takes no argument, so the listener has to know for itself which end was pulled.
     */
    void onRefresh();
}
