package com.obletec.bplusc.view;

/**
 * One newspaper welcome entry parsed from the server answer.
 */
public class NewspaperItem
{
    /**
     * Plain holder; every field stays null until it is set.
     */
    public String resourceUrl;
    public String showType;
    public String detailUrl;
    public String shareText;
    public String imagePath;
}
