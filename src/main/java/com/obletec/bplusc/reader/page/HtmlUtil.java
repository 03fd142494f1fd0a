package com.obletec.bplusc.reader.page;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Character entities of chapter html.
 */
public final class HtmlUtil
{
    private static final Pattern ENTITY = Pattern.compile(RegexPatterns.ENTITY);
    /**
     * Maps entity names to their text. The lookup is case-sensitive, so "&AMP;" is kept as
     * written.
     */
    private static final Map NAMED = new HashMap();

    static
    {
        NAMED.put("amp", "&");
        NAMED.put("lt", "<");
        NAMED.put("gt", ">");
        NAMED.put("quot", "\"");
        NAMED.put("apos", "'");
        NAMED.put("nbsp", " ");
        NAMED.put("ldquo", "\u201c");
        NAMED.put("rdquo", "\u201d");
        NAMED.put("lsquo", "\u2018");
        NAMED.put("rsquo", "\u2019");
        NAMED.put("hellip", "\u2026");
        NAMED.put("mdash", "\u2014");
    }

    private HtmlUtil()
    {
    }

    public static boolean hasEntity(String str)
    {
        return str != null && ENTITY.matcher(str).find();
    }

    /** The text of one entity such as "&amp;amp;" or "&amp;#20013;"; an unknown one is kept. */
    public static String decodeEntity(String entity)
    {
        // Expects the leading '&' and trailing ';' that ENTITY matches. An input shorter than two
        // characters throws.
        String name = entity.substring(1, entity.length() - 1);
        try
        {
            if (name.startsWith("#x") || name.startsWith("#X"))
            {
                // The cast keeps only the low 16 bits, e.g. "&#x1F600;" gives the single char
                // 0xF600.
                return String.valueOf((char) Integer.parseInt(name.substring(2), 16));
            }
            if (name.startsWith("#"))
            {
                return String.valueOf((char) Integer.parseInt(name.substring(1)));
            }
        }
        catch (NumberFormatException e)
        {
            // A number too large for int, such as "&#99999999999;", fails to parse and is returned
            // unchanged.
            return entity;
        }
        String text = (String) NAMED.get(name);
        return text != null ? text : entity;
    }
}
