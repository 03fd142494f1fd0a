package com.obletec.bplusc.ebook.model;

import java.util.List;
import java.util.Vector;

/**
 * A chapter of a meb book as listed in book.ncx, linked to its neighbours; content holds its text
 * once loaded. Chapters sort by play order.
 */
public class Chapter implements Comparable
{
    public String id;
    public String contentId;
    public String title;
    public String bookTitle;
    public String rootId;
    public int    playOrder;
    public int    index;
    public String prevId;
    public String prevTitle;
    public String nextId;
    public String nextTitle;
    public Vector links = new Vector();
    public byte[] content;
    public String description;
    public String videoFlag;
    public String smallImgSrc;
    /** The volume the chapter is in. */
    public String volumeId;
    public String volumeName;
    /** A newspaper item's subtitle, introduction, cover and images. */
    public String subTitle;
    public String intro;
    public String coverUrl;
    public String imageName;
    /**
     * Starts as an empty Vector, like links, so adding to it needs no null check.
     */
    public List   imagePaths = new Vector();

    /**
     * Ascending by play order: 3 against 5 gives -2, so a sort puts lower play orders first. The
     * argument must be a Chapter, or the cast throws.
     */
    public int compareTo(Object other)
    {
        return playOrder - ((Chapter) other).playOrder;
    }
}
