package com.obletec.bplusc.reader;

import java.util.HashMap;

/**
 * One block of a charge template (see TemplateInfo): its type, title, border, logo, outside link
 * and buttons (button id to command class).
 */
public class TemplateBlock
{
    /**
     * Text fields start as empty strings, not null, and buttons starts as an empty map.
     */
    public String type = "";
    public String title = "";
    public boolean hasBorder;
    public String logoText = "";
    public String logoImage = "";
    public String outLinkText = "";
    public String outLinkUrl = "";
    public HashMap<String, String> buttons = new HashMap<String, String>();
}
