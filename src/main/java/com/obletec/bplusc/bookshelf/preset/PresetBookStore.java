/*
 * Keeps a list of GetPreSetBooks in a serverPresetBooks file under the app's data directory, using
 * Java serialization. saveBooks rewrites the whole file as one object per book followed by a null
 * end marker, and loadBooks reads objects until it reaches that marker. removeBooks and removeBook
 * each load the list in strict mode, drop entries and save the rest back. Both then lower the
 * preset book count held in PreferenceStore.
 */
package com.obletec.bplusc.bookshelf.preset;

import android.content.Context;
import android.os.Handler;

import com.obletec.bplusc.presenter.model.GetPreSetBooks;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 预装书籍信息持久化类
 */

public class PresetBookStore {

    /**
     * Any exception is printed and swallowed, so a failed write can leave a partial file with no
     * trailing null. The streams are still closed in finally.
     */
    public static void saveBooks(Context context, ArrayList<GetPreSetBooks> datas){
        FileOutputStream objectFile = null;
        ObjectOutputStream oos = null;
        //序列化预装书籍
        try {

            File objecTorage = new File(context.getApplicationInfo().dataDir + "/serverPresetBooks");
            // 如果文件存在，就先删除
            if (objecTorage.exists()) {
                objecTorage.delete();
            }

            objectFile = new FileOutputStream(objecTorage);
            oos = new ObjectOutputStream(objectFile);
            for (GetPreSetBooks data : datas) {
                oos.writeObject(data);
                AppLog.verbose("devuser", "write <<" + data.bookName + ">> to serverPresetBooks!");
            }
            // The null marks the end of the data. For two books the file holds book, book, null,
            // and loadBooks stops at the null rather than reading to end of file.
            oos.writeObject(null);
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            try {
                if (oos != null) {
                    oos.close();
                }
                if (objectFile != null) {
                    objectFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The handler is not used. This entry point loads in lenient mode, so a read error returns
     * whatever was read before it.
     */
    public static ArrayList<GetPreSetBooks> loadBooks(Context context, Handler handler){
        return loadBooks(context, false);
    }

    /**
     * When strict is true, returns null if the file cannot be fully read.
     */
    private static ArrayList<GetPreSetBooks> loadBooks(Context context, boolean strict){
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        ArrayList<GetPreSetBooks> mPresetBookList = new ArrayList<GetPreSetBooks>();

        try {
            File storage = new File(context.getApplicationInfo().dataDir + "/serverPresetBooks");
            // In both modes, a missing file gives an empty list.
            if (!storage.exists()) {
                 return mPresetBookList;
            }
            fileInputStream = new FileInputStream(context.getApplicationInfo().dataDir + "/serverPresetBooks");
            if (fileInputStream != null) {
                objectInputStream = new ObjectInputStream(
                        fileInputStream);
                // 读到null结束
                while (true) {
                    // Objects are added until the null marker is read. A file without the marker
                    // ends in an EOFException, which is caught below.
                    GetPreSetBooks book = (GetPreSetBooks) objectInputStream.readObject();
                    if (book != null) {
                        mPresetBookList.add(book);
                    }
                    if (book == null) {
                        break;
                    }
                }
                objectInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Strict mode returns null so that removeBooks and removeBook stop, rather than saving
            // back a partly read list and losing the entries that were not read.
            if (strict) {
                return null;
            }
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mPresetBookList;
    }

    /**
     * A null or empty input returns before any file access, so the count stays unchanged.
     */
    public static void removeBooks(Context context, ArrayList<GetPreSetBooks> datas){
        if(datas == null || datas.size()==0){
            return;
        }
        // 读入原list
        ArrayList<GetPreSetBooks> mPresetBookList = loadBooks(context, true);
        if (mPresetBookList == null) {
            return;
        }

        // 移除此list
        mPresetBookList.removeAll(datas);

        // 保存之
        saveBooks(context,mPresetBookList);
        // 减少预置包书籍包数
        PreferenceStore.setPresetbookNumber(PreferenceStore.getPresetbookNumber() - datas.size());
    }

    /**
     * Removes the first entry whose bookId equals the given string, then rewrites the file and
     * lowers the count by one.
     */
    public static void removeBook(Context context, String author) {
        // 读入原list
        ArrayList<GetPreSetBooks> mPresetBookList = loadBooks(context, true);
        if (mPresetBookList == null) {
            return;
        }
        for (GetPreSetBooks data : mPresetBookList) {
            if (data.bookId != null && data.bookId.equals(author)) {
                // Breaking straight after remove ends the for-each before its iterator advances
                // again, which would otherwise throw ConcurrentModificationException.
                mPresetBookList.remove(data);
                break;
            }
        }
        // 保存之
        saveBooks(context, mPresetBookList);
        // 减少预置包书籍包数
        PreferenceStore.setPresetbookNumber(PreferenceStore.getPresetbookNumber() - 1);
    }
}
