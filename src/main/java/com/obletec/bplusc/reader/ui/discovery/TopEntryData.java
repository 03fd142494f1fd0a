package com.obletec.bplusc.reader.ui.discovery;

/**
 * Top entry data. 
 */
public class TopEntryData
{
	/** The name of top entry text */
	private String title;

	/** The picture url of top entry icon */
	private String picUrl;
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getPicUrl()
	{
		return picUrl;
	}

	public void setPicUrl(String picUrl)
	{
		this.picUrl = picUrl;
	}

	/**
	 * Both fields are printed as they are, so null shows as "null".
	 */
	@Override
	public String toString()
	{
		return "TopEntryData [title=" + title + ", picUrl=" + picUrl + "]";
	}	
}
