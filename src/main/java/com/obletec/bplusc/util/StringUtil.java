package com.obletec.bplusc.util;

/**
 * StringUtils under the name LocalBookReceiver uses.
 */
public class StringUtil extends StringUtils
{
}
