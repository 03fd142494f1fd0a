package com.obletec.bplusc.reader.pdf;

import android.view.MotionEvent;

/**
 * 接受触屏事件接口
 */
public interface TouchEventListener
{
    /**
     * 接受用户触屏点击
     * 
     * @param action : 事件 : 1 代表左事件， 2 代表右事件， 3中心事件
     * @param evn 点击事件
     */
    public void onTouchAction(int action, MotionEvent evn);
    
}
