// Stand-in for the speech SDK's init callback (com.iflytek.cloud, not served by any registry).
package com.iflytek.cloud;

public interface InitListener
{
    void onInit(int code);
}
