package com.obletec.bplusc.reader.page;

/**
 * Patterns the page parsers run over chapter html.
 */
public final class RegexPatterns
{
    /** An img tag; group 1 is its src. */
    public static final String IMAGE = "<img\\s+[^>]*?src\\s*=\\s*[\"']?([^\"'\\s>]+)[\"']?[^>]*>";
    /**
     * Same string as IMAGE under a second name.
     */
    public static final String IMAGE_PATTERN = IMAGE;
    /** A line holding some text outside tags. */
    public static final String TEXT = ">[^<\\s]+|^[^<\\s]+";
    /** A named or numeric character entity. */
    public static final String ENTITY = "&(#\\d+|#x[0-9a-fA-F]+|[a-zA-Z]+);";
    /** Html comments, scripts and styles. */
    public static final String STRIP = "<!--.*?-->|<script.*?</script>|<style.*?</style>";
    /** Line break tags. */
    public static final String LINE_BREAK = "<br\\s*/?>";

    /**
     * Holds constants only and is never instantiated.
     */
    private RegexPatterns()
    {
    }
}
