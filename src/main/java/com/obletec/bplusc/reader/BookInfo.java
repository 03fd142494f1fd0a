package com.obletec.bplusc.reader;

/**
 * Holds basic book data for one book.
 */
public class BookInfo
{
    private String  title;           // Book Title
    
    private int     pages;
    
    private int     currentPage;
    
    private String  coverUrl;
    
    private String  author;          // Author
    
    /**
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }
    
    /**
     * @param mTitle
     *            the mTitle to set
     */
    public void setTitle(String mTitle)
    {
        this.title = mTitle;
    }
    
    /**
     * @return the pages
     */
    public int getPages()
    {
        return pages;
    }
    
    /**
     * @param mPages
     *            the mPages to set
     */
    public void setPages(int mPages)
    {
        this.pages = mPages;
    }
    
    /**
     * @return the currentPage
     */
    public int getCurrentPage()
    {
        return currentPage;
    }
    
    /**
     * @param mCurrentPage
     *            the mCurrentPage to set
     */
    public void setCurrentPage(int mCurrentPage)
    {
        this.currentPage = mCurrentPage;
    }
    
    /**
     * @return the coverUrl
     */
    public String getCoverUrl()
    {
        return coverUrl;
    }
    
    /**
     * @param mCoverUrl
     *            the mCoverUrl to set
     */
    public void setCoverUrl(String mCoverUrl)
    {
        this.coverUrl = mCoverUrl;
    }
    
    /**
     * @return the author
     */
    public String getAuthor()
    {
        return author;
    }
    
    /**
     * @param mAuthor
     *            the mAuthor to set
     */
    public void setAuthor(String mAuthor)
    {
        this.author = mAuthor;
    }
    
    /**
     * Only the strings are cleared. The page counts keep their values.
     */
    public void clear()
    {
        title = null;
        coverUrl = null;
        author = null;
    }
}
