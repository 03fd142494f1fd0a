/*
 * Callback that receives a chosen speed as a type and a level.
 */
package com.obletec.bplusc.reader;

public interface SpeedChangeListener
{
   void onSpeedSelected(int type, int level);
}
