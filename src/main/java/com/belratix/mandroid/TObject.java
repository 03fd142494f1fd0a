package com.belratix.mandroid;

/**
 * 跟踪库各处理类的共同父类
 */
public class TObject
{
}
