/*
 * Static logging helpers that send a message to Android's Log and, when file logging is on and
 * external storage is mounted, append it to a log file on the SD card. Each level method returns 0
 * and does nothing while enabled is false or tag or msg is null; otherwise it returns the value
 * from the matching Log call.
 */
package com.obletec.bplusc.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class AppLog {

    /*
     * 是否开启日志文件记录
     */
    private static boolean fileLogEnabled =false;

    /*
     * 是否在控制台显示LOG
     */
    private static boolean enabled = false;

    /***
     * 清除日志文件
     */
    public static void clearLogFile() {
        try {
            // This is the same path writeToFile appends to, so deleting it removes every logged
            // line.
            File logFile = new File(StorageUtil.getSdcardPath() + "/obletec_Log.log");
            if (logFile.exists()) {
                logFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void writeToFile(String tag, String msg) {

        // Checks only fileLogEnabled, not enabled, so a direct call writes even while console
        // logging is off.
        if (!fileLogEnabled) {
            return;
        }

        String state = Environment.getExternalStorageState();

        if (!state.equals(Environment.MEDIA_MOUNTED)) {

            return;
        }

        Date today = new Date();

        String currentTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                DateFormat.MEDIUM).format(today);

        StringBuilder sb = new StringBuilder();

        // Each entry is one line: the time, a space, the tag, a colon and a space, the message,
        // then a newline.
        sb.append(currentTime).append(" ").append(tag).append(": ").append(msg).append("\n");

        String sdCard = StorageUtil.getSdcardPath();

        File logFile = new File(sdCard + "/obletec_Log.log");

        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        try {
            // The true flag opens the file for appending, so earlier entries are kept.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true), 512);
            buf.write(sb.toString());
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int verbose(String tag, String msg) {
        if (!enabled || tag == null || msg == null) {
            return 0;
        } else {
            writeToFile(tag, msg);
            return Log.v(tag, msg);
        }
    }

    public static int debug(String tag, String msg) {
        if (!enabled || tag == null || msg == null) {
            return 0;
        } else {
            writeToFile(tag, msg);
            return Log.d(tag, msg);
        }

    }

    public static int info(String tag, String msg) {
        if (!enabled || tag == null || msg == null) {
            return 0;
        } else {
            writeToFile(tag, msg); 
            // Messages with this tag also go to FileUtils.writeLogFile, appended because delay is
            // false.
            if ("GexinSdkMsgReceiver".equals(tag)) {
                FileUtils.writeLogFile("GexinSdkMsgReceiver", msg, false);
            }
            return Log.i(tag, msg);
        }
    }

    public static int warn(String tag, String msg) {
        if (!enabled || tag == null || msg == null) {
            return 0;
        } else {
            writeToFile(tag, msg);
            return Log.w(tag, msg);
        }
    }

    public static int error(String tag, String msg) {
        if (!enabled || tag == null || msg == null) {
            return 0;
        } else {
            writeToFile(tag, msg);
            return Log.e(tag, msg);
        }
    }

    public static int error(String tag, String msg, Throwable tr) {
        if (!enabled || tag == null || msg == null) {
            return 0;
        } else {
            // Only the throwable's message text reaches the file; Log.e also receives the
            // throwable itself.
            writeToFile(tag, msg + " " + tr.getMessage());
            return Log.e(tag, msg, tr);
        }
    }

}
