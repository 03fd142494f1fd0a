// Stand-in for the comic engine's callback interface (com.comicengine.callback.PlayerCallback):
// what the picture player asks of its host.
package com.comicengine.callback;

public interface PlayerCallback
{
    /** Bytes of the comic from start, or null while they are not there yet. */
    byte[] fetchData(int start, int length);

    String getChipKey(int chipId);

    void notifyVisibility(boolean visible);

    void requestResume();

    void notifyPageReady();

    void requestMoreData();

    void reportException(int type);
}
