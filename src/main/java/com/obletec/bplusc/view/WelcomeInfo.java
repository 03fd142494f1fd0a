package com.obletec.bplusc.view;

/**
 * One welcome page image as kept in the paperwelcome table.
 */
public class WelcomeInfo
{
    /**
     * Plain holder; unlike NewspaperItem it also keeps an onlineUrl.
     */
    public String imagePath;
    public String showType;
    public String detailUrl;
    public String shareText;
    public String onlineUrl;
}
