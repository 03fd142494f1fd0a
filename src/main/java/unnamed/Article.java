package unnamed;

import java.util.Vector;

/**
 * One page of a p2f stream as described by its JSON header: its frames (zoom regions) and the
 * name of the file that holds its picture.
 */
public class Article
{
    public int index;
    public boolean done;
    public int frameCount;
    public String desc;
    public String fileName;
    public String path;
    /**
     * Raw Vector that holds the page's Frame zoom regions.
     */
    public Vector frames;
    public int state;
    public boolean loaded;
}
