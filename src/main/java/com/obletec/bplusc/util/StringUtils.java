package com.obletec.bplusc.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers: empty checks, number parsing with defaults, result codes, and the small
 * clean-ups applied to names and addresses.
 */
public class StringUtils
{
    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s)
    {
        // The literal text "null" also counts as empty.
        return s == null || s.length() == 0 || "null".equals(s);
    }

    public static boolean isBlank(String s)
    {
        return s == null || s.trim().length() == 0;
    }

    public static int parseInt(String s, int def)
    {
        if (s == null)
        {
            return def;
        }
        try
        {
            // Surrounding spaces are allowed, so " 42 " gives 42. "4.2", or a number outside the
            // int range, gives def.
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    public static int parseInt(String s)
    {
        return parseInt(s, 0);
    }

    public static int toInt(String s)
    {
        return parseInt(s, 0);
    }

    public static int toInt(String s, int def)
    {
        return parseInt(s, def);
    }

    public static int toIntOrDefault(String s, int def)
    {
        return parseInt(s, def);
    }

    public static double parseDouble(String s, double def)
    {
        if (s == null)
        {
            return def;
        }
        try
        {
            return Double.parseDouble(s.trim());
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    public static boolean parseBoolean(String s)
    {
        // Only "true" in any case, or "1", is true; "yes" or "on" is false.
        return s != null && ("true".equalsIgnoreCase(s.trim()) || "1".equals(s.trim()));
    }

    /**
     * A result code as a number; -1 when it is missing or not a number.
     */
    public static int getStatusCode(String code)
    {
        return parseInt(code, -1);
    }

    public static int toStatusCode(String code)
    {
        return parseInt(code, -1);
    }

    public static int toActionCode(String code)
    {
        return parseInt(code, -1);
    }

    public static int toCode(String code)
    {
        return parseInt(code, -1);
    }

    public static int getTypeCode(String code)
    {
        return parseInt(code, -1);
    }

    public static int parseType(String code)
    {
        return parseInt(code, -1);
    }

    /**
     * Trimmed text, "" for null.
     */
    public static String normalize(String s)
    {
        return s == null ? "" : s.trim();
    }

    /**
     * Line breaks and tabs become spaces.
     */
    public static String normalizeText(String s)
    {
        // One space per character, so "\r\n" becomes two spaces; cleanText can collapse them.
        return s == null ? "" : s.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
    }

    /**
     * Runs of spaces become one, and the ends are trimmed.
     */
    public static String cleanText(String s)
    {
        // Only spaces are collapsed, not tabs. For example, " a   b " gives "a b".
        return s == null ? "" : s.trim().replaceAll(" {2,}", " ");
    }

    public static String formatText(String s)
    {
        return decodeEntities(s);
    }

    public static String filterChar(String s, char c)
    {
        return s == null ? null : s.replace(String.valueOf(c), "");
    }

    /**
     * Doubles each c, as SQL does for a quote inside a literal.
     */
    public static String escape(String s, char c)
    {
        return s == null ? null : s.replace(String.valueOf(c), String.valueOf(c) + c);
    }

    public static String filterTags(String s)
    {
        // Removes everything from a "<" to the next ">"; a lone "<" with no ">" after it stays.
        return s == null ? null : s.replaceAll("<[^>]*>", "");
    }

    public static String decodeEntities(String s)
    {
        if (s == null)
        {
            return null;
        }
        // "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and is not decoded a second time.
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&nbsp;", " ").replace("&amp;", "&");
    }

    public static String encode(String s)
    {
        try
        {
            // Null encodes as "". Spaces become "+", since URLEncoder writes form encoding.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is always supported by Java, so this is not reached in practice.
            return s;
        }
    }

    /**
     * Only the digits, without a leading 86 country code.
     */
    public static String normalizePhoneNumber(String s)
    {
        if (s == null)
        {
            return null;
        }
        String digits = s.replaceAll("[^0-9]", "");
        // A number is stripped only when longer than 11 digits, so an 11-digit number starting
        // with 86 keeps it. For example, "+86 138-0000-0000" gives "13800000000".
        if (digits.length() > 11 && digits.startsWith("86"))
        {
            digits = digits.substring(2);
        }
        return digits;
    }

    public static String formatPhoneNumber(String s)
    {
        return normalizePhoneNumber(s);
    }

    public static boolean isHttpUrl(String url)
    {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * True for the address of a picture; web pages count the first picture they load as the
     * page being shown.
     */
    public static boolean isImageUrl(String url)
    {
        if (url == null)
        {
            return false;
        }
        String path = url.toLowerCase();
        // Lower-cased and cut at the query first, so "A.PNG?v=2" counts and "a.php?f=b.png" does
        // not.
        int q = path.indexOf('?');
        if (q >= 0)
        {
            path = path.substring(0, q);
        }
        return path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".gif");
    }

    public static boolean isLoadCompleteUrl(String url)
    {
        return isImageUrl(url);
    }

    public static boolean isPageLoadedUrl(String url)
    {
        return isImageUrl(url);
    }

    public static boolean isSuccessUrl(String url)
    {
        return isImageUrl(url);
    }

    public static boolean isPageResource(String url)
    {
        return isImageUrl(url);
    }

    public static boolean isDisplayableResource(String url)
    {
        return isImageUrl(url);
    }
}
