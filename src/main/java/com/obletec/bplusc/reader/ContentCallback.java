/*
 * Receives a content request's status, the request itself and its bytes.
 */
package com.obletec.bplusc.reader;

public abstract interface ContentCallback
{
  public abstract void onContentReceived(int status, ContentRequest request, byte[] data);
}
