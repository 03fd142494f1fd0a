/*
 * Turns playback times into minutes:seconds text. Minutes are never split into hours, so they can
 * exceed 59, and both fields are zero-padded to at least two digits.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;

/**
 * <p>
 * 播放时间的格式化
 * </p>
 */
public class TimeFormatter {

    public static int counter = 0;

    /**
     * 将以MILLIS计算的时间换算成MM:SS格式
     * 
     * @param milliSeconds
     */
    public static String formatMillis(long milliSeconds) {
        // Negative input is shown as 00:00.
        if (milliSeconds < 0) {
            return "00:00";
        }
        StringBuffer str = new StringBuffer();
        // Example: 3,725,000 ms gives 62 minutes and 5 seconds, so the result is 62:05.
        long date = milliSeconds / 1000 / 60;
        str.append(date < 10 ? "0" + date : date).append(":");
        date = milliSeconds % 60000 / 1000;
        str.append(date < 10 ? "0" + date : date);
        return str.toString();
    }

    /**
     * 将以Seconds计算的时间换算成MM:SS格式
     * 
     * @param context
     * @param Seconds
     */
    public static String formatSeconds(Context context, long Seconds) {
        String result;

        // The cast applies to Seconds before dividing, so 125 gives minute 2 and second 5 and the
        // result is 02:05. The context parameter is never read.
        int minute = (int) Seconds / 60;
        int second = (int) Seconds % 60;

        if (minute == 0 && second == 0) {
            return "00:00";
        }

        if (second < 10) {
            result = "" + second;
            result = "0" + result;
        }
        else {
            result = second + "";
        }

        if (minute < 10) {
            result = minute + ":" + result;
            result = "0" + result;
        }
        else {
            result = minute + ":" + result;
        }

        return result;

    }

    /**
     * Same formatting as formatSeconds, without a Context.
     */
    public static String formatSecondsPlain(long Seconds) {
        String result;

        int minute = (int) Seconds / 60;
        int second = (int) Seconds % 60;

        if (minute == 0 && second == 0) {
            return "00:00";
        }

        if (second < 10) {
            result = "" + second;
            result = "0" + result;
        }
        else {
            result = second + "";
        }

        if (minute < 10) {
            result = minute + ":" + result;
            result = "0" + result;
        }
        else {
            result = minute + ":" + result;
        }

        return result;
    }
}
