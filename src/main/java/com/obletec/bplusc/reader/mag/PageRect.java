/*
 * Holds the four edges of a rectangle as int coordinates, together with the player view that
 * created it.
 */
package com.obletec.bplusc.reader.mag;

class PageRect {

    final MagazinePlayerView playerView;
    public int bottom;
    public int left;
    public int right;
    public int top;

    /**
     * Parameters come in left, top, right, bottom order, and none of them is checked or ordered.
     */
    public PageRect(MagazinePlayerView magazineplayerview, int left, int top, int right, int bottom)
    {
        playerView = magazineplayerview;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}
