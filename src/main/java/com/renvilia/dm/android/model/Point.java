package com.renvilia.dm.android.model;

/**
 * 积分总数
 */
public class Point
{
    /**
     * The value arrives as a float narrowed from the server's number.
     */
    public final float point;

    public Point(float point)
    {
        this.point = point;
    }
}
