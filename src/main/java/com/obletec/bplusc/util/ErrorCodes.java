/*
 * Holds the error code strings and numeric bases used for error reporting; all are public static
 * and not final, so any code can reassign them.
 */
package com.obletec.bplusc.util;

/**
 * class <code>ErrorCodes</code> 该类保存错误日志信息错误ID
 * 
 */

public class ErrorCodes {

    public static String code01 = "01";
    public static String code02 = "02";

    public static String code03 = "03";
    public static String code04 = "04";
    public static String code05 = "05";
    public static String code06 = "06";
    public static String code07 = "07";
    public static String code08 = "08";
    public static String code09 = "09";
    public static String code10 = "10";
    public static String code11 = "11";

    public static String code12 = "12";
    public static String code13 = "13";
    public static String code14 = "14";
    public static String code15 = "15";
    public static String code16 = "16";

    public static String code17 = "17";
    public static String code18 = "18";
    public static String code19 = "19";

    /**
     * Holds the same value as code08.
     */
    public static String code8 = "08";

    public static String logCode01 = "01";

    /**
     * The bases step by 10000 from 10000 to 30000, with codeBase10 at 100000 and the database base
     * at 40000.
     */
    public static int codeBase1 = 10000;

    public static int codeBase2 = 20000;

    public static int codeBase3 = 30000;

    public static int codeBase10 = 100000;

    /**
     * Prefix and base of the database error codes (base + the failing operation's offset).
     */
    public static String codePrefix = "DB";

    public static int codeBase = 40000;

}
