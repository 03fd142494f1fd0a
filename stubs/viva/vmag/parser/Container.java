// Stand-in for the magazine engine's parsed container (viva.vmag.parser; engine not served by any
// registry).
package viva.vmag.parser;

public class Container
{
    /** A parsed magazine. */
    public static class VMag
    {
    }
}
