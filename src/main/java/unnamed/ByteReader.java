package unnamed;

/**
 * Reads numbers from a p2f stream (little-endian, as its key bytes are read).
 */
public class ByteReader
{
    /**
     * Needs four bytes from pos; e.g. bytes 01 00 00 00 read as 1.
     */
    public static int readInt(byte[] data, int pos)
    {
        return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16
                | (data[pos + 3] & 0xff) << 24;
    }

    /**
     * Unsigned, so the result is 0 to 255, never negative.
     */
    public static int readByte(byte[] data, int pos)
    {
        return data[pos] & 0xff;
    }
}
