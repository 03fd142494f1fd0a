// Stand-in for the magazine engine's data observer interface (com.huawei.ireader.utils): the
// callbacks the engine code calls and MagazinePlayerView implements.
package com.huawei.ireader.utils;

public interface DataObserver
{
    void isloaded(boolean loaded);

    void isloading(boolean loading);

    void isInit(boolean init);

    void isFileRight(boolean right);

    void isJump(boolean jumped);

    void EndOfMag(boolean end);

    void onFling_Vmag(boolean flingDown);

    void onTouchEvent_Vmag(boolean screenPressed);

    int isContentOrdered(int offset);

    void pageData(int state, String pageType, int pageOffset, int pageSize);

    byte[] pagedata2(int pageOffset, int pageSize);

    void decrypteContent(byte[] data, String cerId, int pageState, int pageType);

    byte[] decrypteContent(byte[] data, String cerId);

    void vmagParseMessage(int parseState);

    void playVideo(String videoUrl);
}
