package unnamed;

/**
 * A zoom region of a page, in picture pixels.
 */
public class Frame
{
    public PageRect rect;
    /**
     * Position of this region among its page's frames.
     */
    public int index;
}
