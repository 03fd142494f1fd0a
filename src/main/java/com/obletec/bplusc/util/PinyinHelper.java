package com.obletec.bplusc.util;

import java.text.Collator;
import java.util.Locale;

/**
 * The initial letter a name sorts under: its first Latin letter, or for a Chinese character the
 * first letter of its pinyin (found by where the character sorts among the first characters of
 * each letter in Chinese order), else "#".
 */
public class PinyinHelper
{
    private static final PinyinHelper INSTANCE = new PinyinHelper();

    /**
     * One character per entry of LETTERS, ascending under the Chinese collator; both strings must
     * stay the same length.
     */
    private static final String BOUNDS = "\u963f\u82ad\u64e6\u642d\u86fe\u53d1\u5676\u54c8\u51fb\u5580\u5783"
            + "\u5988\u62ff\u54e6\u556a\u671f\u7136\u6492\u584c\u6316\u6614\u538b\u531d";

    /**
     * I, U and V are absent, so a Chinese character never gets them.
     */
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    public static PinyinHelper getInstance()
    {
        return INSTANCE;
    }

    public String getInitial(String name)
    {
        // Null, empty or blank names sort under "#".
        if (name == null || name.trim().length() == 0)
        {
            return "#";
        }
        char c = name.trim().charAt(0);
        if (c < 0x80)
        {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        // Only 0x4E00 to 0x9FA5 is looked up; other non-ASCII characters give "#".
        if (c < 0x4e00 || c > 0x9fa5)
        {
            return "#";
        }
        String s = String.valueOf(c);
        // From the last bound down, the first one the character sorts at or after gives its
        // letter.
        for (int i = BOUNDS.length() - 1; i >= 0; i--)
        {
            if (collator.compare(s, String.valueOf(BOUNDS.charAt(i))) >= 0)
            {
                return String.valueOf(LETTERS.charAt(i));
            }
        }
        return "#";
    }
}
