/*
 * Posts a ScaleCheckTask to the face-detection handler, giving it a one-count latch, and blocks
 * the running thread until that latch is counted down; an interrupt while waiting is rethrown as a
 * RuntimeException.
 */
package com.obletec.bplusc.reader.pdf;

import java.util.concurrent.CountDownLatch;

/**
 * 在处理线程上执行任务，并等待其完成
 */
class UiThreadWaitRunnable implements Runnable
{
    final ToolbarActionListener owner;
    
    UiThreadWaitRunnable(ToolbarActionListener owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void run()
    {
        final CountDownLatch signal = new CountDownLatch(1);
        owner.activity.faceDetectionHandler.post(new ScaleCheckTask(this, signal));
        try
        {
            signal.await();
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }
}
