/*
 * Serializable holder of one content entry's key, title, summary, flag, link and extra text.
 */
package com.obletec.bplusc.reader;

import java.io.Serializable;

public class ContentItem implements Serializable {
    public String itemKey;
    public String itemTitle;
    public String itemSummary;
    public boolean itemFlag;
    public String itemUrl;
    public String itemExtra;
}
