package com.obletec.bplusc.reader.book.booknote;

/**
 * A reader's note on a span of a chapter: the quoted text (digest) and the note written on it.
 */
public class BookNote
{
    private String noteId;
    private String contentId;
    private String chapterId;
    private String chapterName;
    private int startPosition;
    private int endPosition;
    /**
     * These fields are public and also read and written directly, besides the getters.
     */
    public String digest;
    public String content;
    public String noteContent;
    public String updateTime;
    private String createTime;
    private String clientVerType;
    private String chargeMode;

    public BookNote()
    {
    }

    public BookNote(String contentId, String chapterId, int startPosition, int endPosition,
            String digest, String content)
    {
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.digest = digest;
        this.content = content;
    }

    public BookNote(String contentId, String chapterId, int startPosition, int endPosition,
            String digest, String content, String clientVerType)
    {
        this(contentId, chapterId, startPosition, endPosition, digest, content);
        this.clientVerType = clientVerType;
    }

    /** The quoted text of the note. */
    public String getText()
    {
        return digest;
    }

    /** What the reader wrote: the note, else the text of a note without a quote. */
    public String getNoteText()
    {
        // An empty content falls back to noteContent, which may itself be null.
        return content != null && content.length() > 0 ? content : noteContent;
    }

    /** True when both notes are on the same chapter and their spans meet. */
    public boolean overlaps(BookNote other)
    {
        // Both ends are inclusive: 10–20 and 20–30 overlap, and 10–20 and 21–30 do not. A null
        // chapter never overlaps.
        return other != null && chapterId != null && chapterId.equals(other.chapterId)
                && other.startPosition <= endPosition && other.endPosition >= startPosition;
    }

    /** Widens this note over other, keeping this note's text first. */
    public void merge(BookNote other)
    {
        // merge checks neither chapter nor overlap; callers check overlaps first. Example: 10–20
        // with 15–30 gives 10–30.
        startPosition = Math.min(startPosition, other.startPosition);
        endPosition = Math.max(endPosition, other.endPosition);
        if (other.content != null && other.content.length() > 0)
        {
            // Contents join with a newline, "a" and "b" giving "a\nb"; this note's digest is left
            // unchanged.
            content = content == null || content.length() == 0 ? other.content : content + "\n" + other.content;
        }
        // This note's id is kept when set; the other's id is taken only when this one has none.
        if (noteId == null)
        {
            noteId = other.noteId;
        }
    }

    public String getNoteId()
    {
        return noteId;
    }

    public void setNoteId(String noteId)
    {
        this.noteId = noteId;
    }

    public String getContentId()
    {
        return contentId;
    }

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public String getChapterId()
    {
        return chapterId;
    }

    public void setChapterId(String chapterId)
    {
        this.chapterId = chapterId;
    }

    public String getChapterName()
    {
        return chapterName;
    }

    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    public int getStartPosition()
    {
        return startPosition;
    }

    public void setStartPosition(int startPosition)
    {
        this.startPosition = startPosition;
    }

    public int getEndPosition()
    {
        return endPosition;
    }

    public void setEndPosition(int endPosition)
    {
        this.endPosition = endPosition;
    }

    public String getDigest()
    {
        return digest;
    }

    /**
     * Sets digest, the same field getText and getDigest return.
     */
    public void setQuote(String digest)
    {
        this.digest = digest;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getNoteContent()
    {
        return noteContent;
    }

    public void setNoteContent(String noteContent)
    {
        this.noteContent = noteContent;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public String getClientVerType()
    {
        return clientVerType;
    }

    public void setClientVerType(String clientVerType)
    {
        this.clientVerType = clientVerType;
    }

    public String getChargeMode()
    {
        return chargeMode;
    }

    public void setChargeMode(String chargeMode)
    {
        this.chargeMode = chargeMode;
    }

    /** Name and chapter number of the book the note belongs to, as the notes list shows them. */
    private String bookName;

    private int chapterNum;

    public String getBookName()
    {
        return bookName;
    }

    public void setBookName(String bookName)
    {
        this.bookName = bookName;
    }

    public int getChapterNum()
    {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum)
    {
        this.chapterNum = chapterNum;
    }
}
