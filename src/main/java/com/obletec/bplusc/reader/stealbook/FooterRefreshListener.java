/*
 * Single-method callback receiving the PullToRefreshView for a footer refresh event.
 */
package com.obletec.bplusc.reader.stealbook;

public abstract interface FooterRefreshListener
{
  public abstract void onFooterRefresh(PullToRefreshView view);
}
