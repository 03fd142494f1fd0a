/*
 * Value object for one paper entry: string fields plus a creation timestamp taken from the clock
 * when the object is built. equals and hashCode use the same ten fields (id, title, subtitle,
 * author, summary, url, type, cover, source and createdTime), and two nulls count as equal, so the
 * pair stays consistent for hash keys. Because createdTime is set at construction, two items with
 * identical strings built in different milliseconds are not equal.
 */
package com.obletec.bplusc.reader.paper;

import java.util.Date;

public class PaperItem {

	/**
	 * Id of Paper
	 */
	protected String id;
	
	/**
	 * Title of paper.
	 */
	protected String title;
	
	/**
	 * Description of paper.
	 */
	protected String subtitle;
	
	/**
	 * Original author of this paper.
	 */
	protected String author;
	
	/**
	 * A brief summary of this paper's topic.
	 */
	protected String summary;
	
	/**
	 * Resource address.
	 */
	protected String url;
	
	/**
	 * Type of the paper.
	 */
	protected String type;
	
	/**
	 * Resource address of the background picture.
	 */
	protected String cover;
	
	/**
	 * Content provider.
	 */
	protected String source;
	
	/**
	 * Time when this item was created.
	 */
	private long createdTime = (new Date()).getTime();
	
	public String getId() {
		return id;
	}
	
	@Override
	public int hashCode() {
		// Standard fold: the running result is multiplied by 31 before each field's hash is added
		// (0 for null), so swapping two field values changes the result.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((subtitle == null) ? 0 : subtitle.hashCode());
		result = prime * result + ((author == null) ? 0 : author.hashCode());
		result = prime * result + ((summary == null) ? 0 : summary.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((cover == null) ? 0 : cover.hashCode());
		// Folds the 64-bit timestamp into an int by XORing its high and low halves. For example,
		// 0x100000001 XOR 1 gives 0x100000000, and the int cast keeps the low 32 bits, so the
		// result is 0.
		result = prime * result + (int) (createdTime ^ (createdTime >>> 32));
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match rather than instanceof, so an instance of a subclass never equals a
		// plain PaperItem.
		if (getClass() != obj.getClass())
			return false;
		PaperItem other = (PaperItem) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (subtitle == null) {
			if (other.subtitle != null)
				return false;
		} else if (!subtitle.equals(other.subtitle))
			return false;
		if (author == null) {
			if (other.author != null)
				return false;
		} else if (!author.equals(other.author))
			return false;
		if (summary == null) {
			if (other.summary != null)
				return false;
		} else if (!summary.equals(other.summary))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		if (cover == null) {
			if (other.cover != null)
				return false;
		} else if (!cover.equals(other.cover))
			return false;
		// Timestamps must match to the millisecond, so items built at different moments differ
		// even when every string field is the same.
		if (createdTime != other.createdTime)
			return false;
		if (source == null) {
			if (other.source != null)
				return false;
		} else if (!source.equals(other.source))
			return false;
		return true;
	}
}
