/*
 * Recommendation message parsed from the server XML, with plain accessors; its ordering places
 * messages that have a picture URL first and then orders by ascending priority.
 */
package com.obletec.bplusc.bookshelf;

public class RecommendMessage implements Comparable
{
    private String msgId;
    
    private String title;
    
    private String desc;
    
    private String type;
    
    private String contentType;
    
    private String contentId;
    
    private String unFold;
    
    private String url;
    
    private String coverImg;
    
    private int priority;
    
    private String terminalNodeId;
    
    private String picUrl;

    /**
     * The argument is cast without a check, so comparing against any other type throws
     * ClassCastException; Collections.sort in RecommendMsgParser relies on this ordering.
     */
    @Override
    public int compareTo(Object another)
    {
        RecommendMessage recommendMessage    = (RecommendMessage)another;
        
        return compareByPriority(recommendMessage);
    }
    
    public String getMsgId()
    {
        return msgId;
    }

    public void setMsgId(String msgId)
    {
        this.msgId = msgId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public String getContentId()
    {
        return contentId;
    }

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public void setTerminalNodeId(String terminalNodeId)
    {
        this.terminalNodeId = terminalNodeId;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getPicUrl()
    {
        return picUrl;
    }

    public void setPicUrl(String picUrl)
    {
        this.picUrl = picUrl;
    }
    
    public String getUnFold()
    {
        return unFold;
    }

    public void setUnFold(String unFold)
    {
        this.unFold = unFold;
    }

    public String getCoverImg()
    {
        return coverImg;
    }

    public void setCoverImg(String coverImg)
    {
        this.coverImg = coverImg;
    }
    
    /**
     * Returns 1 when this message sorts after the other. Both with a picUrl: priority 3 against 1
     * gives 1, equal priorities give 0, and a lower priority gives -1 through the final else. If
     * only the other has a picUrl, the result is 1. If neither has one, priorities compare the
     * same way. If only this one has a picUrl, the final else returns -1.
     */
    public int compareByPriority(RecommendMessage another)
    {
        int result    = 1;
        if((another.picUrl != null) && (this.picUrl != null) && (another.priority < priority))
        {
            result    = 1;
        }
        else if((another.picUrl != null) && (this.picUrl != null) && (another.priority == priority))
        {
            result    = 0;
        }
        else if((another.picUrl != null) && (this.picUrl != null) && (another.priority < priority))
        {
            result    = -1;
        }
        else if((this.picUrl == null) && (another.picUrl != null))
        {
            result    = 1;
        }
        else if((this.picUrl == null) && (another.priority < priority))
        {
            result    = 1;
        }
        else if((this.picUrl == null) && (another.priority == priority))
        {
            result    = 0;
        }
        else if((this.picUrl == null) && (another.priority > priority))
        {
            result    = -1;
        }
        else
        {
            result    = -1;
        }
        return result;
    }

}
