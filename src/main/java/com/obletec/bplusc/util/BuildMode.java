package com.obletec.bplusc.util;

/**
 * The kinds of build; a formal (release) build writes no debug output.
 */
public class BuildMode
{
    /**
     * Also the default of ErrorMessages.buildMode.
     */
    public static final int FORMAL = 0;
}
