/*
 * Receives one change per finished drag: percent is the snapped 0..100 progress, and value is the
 * spacing it maps to for that kind.
 */
package com.obletec.bplusc.reader.book;

public interface SpacingChangeListener {
    public void onLineSpaceChanged(int percent, float value);

    public void onParagraphSpaceChanged(int percent, float value);

    public void onVerticalSpaceChanged(int percent, float value);

    public void onHorizontalSpaceChanged(int percent, float value);
}
