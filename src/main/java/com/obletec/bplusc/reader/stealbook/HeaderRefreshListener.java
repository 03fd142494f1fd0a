/*
 * Single-method callback receiving the PullToRefreshView for a header refresh event.
 */
package com.obletec.bplusc.reader.stealbook;

public abstract interface HeaderRefreshListener
{
  public abstract void onHeaderRefresh(PullToRefreshView view);
}
