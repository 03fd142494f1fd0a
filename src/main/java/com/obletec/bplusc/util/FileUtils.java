/*
 * File helpers that write a dated log file under external storage and that delete a JS cache
 * folder, a directory tree, or the .temp files under the books folder.
 */
package com.obletec.bplusc.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    public static void writeLogFile(String prefix, String log, boolean delay) {
        File sdcard = Environment.getExternalStorageDirectory();
        String filepath = sdcard.getAbsolutePath() + "/CMReaderLog/";

        File dir = new File(filepath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(filepath + prefix + ".txt");
        
        Date d = new Date();// 日志记录时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String filename = sdf.format(d);

        // With delay true, any old file is deleted and the FileWriter below also overwrites,
        // leaving one entry; with delay false, entries are appended.
        if (file.exists() && delay) {
            file.delete();
            file = new File(filepath + prefix + ".txt");
        }
        try {
            FileWriter fw = new FileWriter(file, !delay);
            // Each entry is the time as year-month-day hour:minute:second, two spaces, a tab, the
            // log text and a newline; write failures are ignored.
            fw.write(filename+"  " + "\t"+log + "\n");
            fw.close();
        } catch (Exception ex) {
        }
    }

    /**
     * 删除所有的Js缓存文件
     */
    public static void clearJsCache() {
        File file = new File("/data/data/com.zensario.client/cache/vmag/js");
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        File[] filelist = file.listFiles();
        if ((filelist == null) || (filelist.length <= 0)) {
            return;
        }
        // Only plain files directly inside the folder are deleted; subfolders and their contents
        // stay.
        for (int i = 0; i < filelist.length; i++) {
            if ((filelist[i] == null) || (!filelist[i].exists())
                    || (!filelist[i].isFile())) {
                continue;
            }
            filelist[i].delete();
        }

    }

    public static void deleteRecursively(File file) {
        // list() returns null for a missing or unreadable path, which is then left alone.
        if (file.isFile() || (file.list() != null && file.list().length == 0)) {
            file.delete();
        } else {
            // A non-empty directory has its children removed first, because File.delete fails on a
            // directory that still has entries.
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
                file.delete();
            }
        }
    }

    /**
     * Deletes the unfinished (".temp") files left in the books folder.
     */
    public static void clearTempFiles() {
        File dir = new File(StorageUtil.getBooksDir());
        if (dir.isDirectory()) {
            deleteTempFiles(dir);
        }
    }

    private static void deleteTempFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Recurses into every subfolder but deletes only files whose names end in .temp;
                // the folders themselves are kept.
                deleteTempFiles(f);
            } else if (f.getName().endsWith(".temp")) {
                f.delete();
            }
        }
    }

    /**
     * Called when a book is closed: its unfinished files go.
     */
    public static void release() {
        // Cleans the whole books folder, so the .temp files of every book are deleted, not just
        // those of one book.
        clearTempFiles();
    }
}
