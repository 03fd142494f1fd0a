/*
 * Holds two mutable strings, first and second, read and written through plain getters and setters
 * with no checks, so either may be null.
 */
package com.obletec.bplusc.presenter.parser;

/**
 * 一个简单的数据类，用于存放两个字符串。如下： <br/>
 * s,S <br/>
 * 存在两个字符串s和S，其中，s为第一个字符串，即first;S为第二个字符串，即second。
 */
public class StringPair
{
    private String first;
    private String second;

    public String getFirst()
    {
        return first;
    }

    public void setFirst(String first)
    {
        this.first = first;
    }

    public String getSecond()
    {
        return second;
    }

    public void setSecond(String second)
    {
        this.second = second;
    }
}
