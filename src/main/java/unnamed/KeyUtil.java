package unnamed;

/**
 * Turns a page key given as hex digits into its bytes.
 */
public class KeyUtil
{
    /**
     * Two hex digits per byte, and an odd last digit is ignored; e.g. "0aff" gives 10, -1. A
     * non-hex digit throws NumberFormatException.
     */
    public static byte[] toBytes(String hex)
    {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
