package unnamed;

/**
 * A rectangle given by its left/top corner and its size.
 */
public class PageRect
{
    /**
     * left/top is a corner and width/height a size, not the right/bottom edges; e.g. left 10,
     * width 30 ends at 40.
     */
    public float left;
    public float top;
    public float width;
    public float height;

    /**
     * All fields stay 0.
     */
    public PageRect()
    {
    }

    public PageRect(float left, float top, float width, float height)
    {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public float getLeft()
    {
        return left;
    }

    public float getTop()
    {
        return top;
    }

    public float getWidth()
    {
        return width;
    }

    public float getHeight()
    {
        return height;
    }

    public void setLeft(float left)
    {
        this.left = left;
    }

    public void setTop(float top)
    {
        this.top = top;
    }

    public void setWidth(float width)
    {
        this.width = width;
    }

    public void setHeight(float height)
    {
        this.height = height;
    }
}
