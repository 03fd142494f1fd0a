package unnamed;

/**
 * A page load in flight: its page index and the name it is cached under.
 */
class PendingLoad
{
    /**
     * The name the loaded page is cached under; index is its page number.
     */
    final String fileName;
    private final int index;

    PendingLoad(int index, String fileName)
    {
        this.index = index;
        this.fileName = fileName;
    }

    int getIndex()
    {
        return index;
    }
}
