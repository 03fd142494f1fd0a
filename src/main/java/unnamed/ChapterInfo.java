package unnamed;

/**
 * One entry of a p2f stream's content list: its name and its byte range in the stream.
 */
public class ChapterInfo
{
    public int nameLength;
    public String name;
    /**
     * Byte offset of the entry in the stream; size counts the bytes from there.
     */
    public int offset;
    public int size;
}
