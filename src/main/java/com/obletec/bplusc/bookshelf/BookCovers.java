/*
 * Finds a book's cover as a local image file and, when there is none, builds a placeholder cover
 * from bundled artwork chosen by file extension. localCoverPath turns an http source into
 * candidate paths in the image directories and returns the first file that exists. A non-http
 * source is used only if that file exists, and null means nothing was found. The three placeholder
 * methods share one extension ladder: txt, epub, umd, pdf, then officeExtensions pairs 0–1 (word
 * art), 2–3 (ppt art) and 4–5 (excel art). Any other extension gets a generated text image.
 * coverDrawable falls back to defaultCoverDrawable when the title is empty or its own result is
 * null.
 */
package com.obletec.bplusc.bookshelf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.FileChecker;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

/** 书籍封面 */
public class BookCovers {
    /** 封面文件路径 */
    private static String appImageDir = "/data/data/com.novelapp.client/Reader_novelapp/.Images/";
    /**
     * Public and non-final, unlike the other two directories, so lookups use whatever value it
     * holds at call time.
     */
    public static String sdcardImageDir = "/sdcard/Reader_novelapp/.Images/";
    private static String backupImageDir = "/data/data/com.novelapp.client/bak_image/";
    
    public static String localCoverPath(DownloadTask downloadTask) {
        String imagePath = null;
        if (!StringUtils.isEmpty(downloadTask.author)) {
            if(downloadTask.author.startsWith("http://")) {
                // For an http source, the candidates are each directory plus
                // StorageUtil.fileNameOf(source). The sdcard candidate is stored first so that the
                // empty branch below can keep it.
                imagePath = sdcardImageDir + StorageUtil.fileNameOf(downloadTask.author);
                String appPath = appImageDir + StorageUtil.fileNameOf(downloadTask.author);
                String backupPath = backupImageDir + StorageUtil.fileNameOf(downloadTask.author);
                // The empty branch is deliberate: the sdcard path already in imagePath is the
                // result.
                if(FileChecker.exists(imagePath)) {
                } else if (FileChecker.exists(appPath)) {
                    imagePath = appPath;
                } else if (FileChecker.exists(backupPath)) {
                    imagePath = backupPath;
                } else {
                    // Reset so that a missing file never leaks the sdcard candidate out as a
                    // result.
                    imagePath = null;
                }
            } else if(FileChecker.exists(downloadTask.author)){
                imagePath = downloadTask.author;
            } 
        } else if (!StringUtils.isEmpty(downloadTask.coverUrl)) {
            if(downloadTask.coverUrl.startsWith("http://")) {
                // The coverUrl lookup checks the app directory before sdcard and has no backup
                // candidate, so when both files exist the app copy wins.
                String sdcardPath = sdcardImageDir + StorageUtil.fileNameOf(downloadTask.coverUrl);
                String appPath = appImageDir + StorageUtil.fileNameOf(downloadTask.coverUrl);
                if(FileChecker.exists(appPath)) {
                    imagePath= appPath;
                } else if (FileChecker.exists(sdcardPath)){
                    imagePath = sdcardPath;
                } 
            }else if(FileChecker.exists(downloadTask.coverUrl)){
                imagePath = downloadTask.coverUrl;
            }
        }
        return imagePath;
    }

    /**
     * "txt".equalsIgnoreCase(null) is false, so a null extension walks the whole ladder without
     * throwing and ends at an empty-text drawable. The officeExtensions array must hold at least
     * six entries, or the later branches throw ArrayIndexOutOfBoundsException.
     */
    public static Drawable defaultCoverDrawable(String fileExtension) {
        Drawable cover = null;
        if ("txt".equalsIgnoreCase(fileExtension)) {
             cover = ResourceManager.getDrawable(R.drawable.bookshelf_defaultbook_txt);
        } else if ("epub".equalsIgnoreCase(fileExtension)) {
            cover = ResourceManager.getDrawable(R.drawable.bookshelf_defaultbook_epub);
        } else if ("umd".equalsIgnoreCase(fileExtension)) {
            cover = ResourceManager.getDrawable(R.drawable.bookshelf_defaultbook_umd);
        } else if ("pdf".equalsIgnoreCase(fileExtension)) {
            cover = ResourceManager.getDrawable(R.drawable.bookshelf_defaultbook_pdf);
        } else if (BookTypeChecker.officeExtensions[0].equalsIgnoreCase(fileExtension)
                || BookTypeChecker.officeExtensions[1].equalsIgnoreCase(fileExtension)) {
            cover = ResourceManager.getDrawable(R.drawable.bookshelf_defaultbook_word);
        } else if (BookTypeChecker.officeExtensions[2].equalsIgnoreCase(fileExtension)
                || BookTypeChecker.officeExtensions[3].equalsIgnoreCase(fileExtension)) {
            cover = ResourceManager.getDrawable(R.drawable.bookshelf_defaultbook_ppt);
        } else if (BookTypeChecker.officeExtensions[4].equalsIgnoreCase(fileExtension)
                || BookTypeChecker.officeExtensions[5].equalsIgnoreCase(fileExtension)) {
            cover = ResourceManager.getDrawable(R.drawable.bookshelf_defaultbook_excel);
        } else {
            // An unrecognised extension such as "mobi" gets a generated drawable with no text, not
            // bundled artwork.
            cover = ResourceManager.createTextDrawable("");
        }
        return cover;
    }

    /**
     * An empty title skips the titled artwork entirely. Otherwise the same ladder runs, with the
     * title drawn onto the chosen artwork.
     */
    public static Drawable coverDrawable(String fileExtension, String bookTitle) {
        Drawable cover = null;
        if(StringUtils.isEmpty(bookTitle)) {
            cover = defaultCoverDrawable(fileExtension);
        }else {
            if ("txt".equalsIgnoreCase(fileExtension)) {
                 cover = ResourceManager.getDrawableWithText(R.drawable.bookshelf_defaultbook_txt, bookTitle);
            } else if ("epub".equalsIgnoreCase(fileExtension)) {
                cover = ResourceManager.getDrawableWithText(R.drawable.bookshelf_defaultbook_epub, bookTitle);
            } else if ("umd".equalsIgnoreCase(fileExtension)) {
                cover = ResourceManager.getDrawableWithText(R.drawable.bookshelf_defaultbook_umd, bookTitle);
            } else if ("pdf".equalsIgnoreCase(fileExtension)) {
                cover = ResourceManager.getDrawableWithText(R.drawable.bookshelf_defaultbook_pdf, bookTitle);
            } else if (BookTypeChecker.officeExtensions[0].equalsIgnoreCase(fileExtension)
                    || BookTypeChecker.officeExtensions[1].equalsIgnoreCase(fileExtension)) {
                cover = ResourceManager.getDrawableWithText(R.drawable.bookshelf_defaultbook_word, bookTitle);
            } else if (BookTypeChecker.officeExtensions[2].equalsIgnoreCase(fileExtension)
                    || BookTypeChecker.officeExtensions[3].equalsIgnoreCase(fileExtension)) {
                cover = ResourceManager.getDrawableWithText(R.drawable.bookshelf_defaultbook_ppt, bookTitle);
            } else if (BookTypeChecker.officeExtensions[4].equalsIgnoreCase(fileExtension)
                    || BookTypeChecker.officeExtensions[5].equalsIgnoreCase(fileExtension)) {
                cover = ResourceManager.getDrawableWithText(R.drawable.bookshelf_defaultbook_excel, bookTitle);
            } else {
                // Unknown extensions get a generated drawable that shows the title itself.
                cover = ResourceManager.createTextDrawable(bookTitle);
            }
            // This fallback covers only the titled branch, so whenever getDrawableWithText or
            // createTextDrawable yields null the plain extension cover is used instead.
            if(cover == null) {
                cover = defaultCoverDrawable(fileExtension);
            }
        }
        return cover;
    }
    
    /**
     * Unlike coverDrawable, this method neither checks for an empty title nor falls back on a null
     * result. The title goes to the loader as given, and whatever the loader returns is returned.
     */
    public static Bitmap defaultCoverBitmap(String fileExtension, String bookTitle) {
        Bitmap cover = null;
        if ("txt".equalsIgnoreCase(fileExtension)) {
             cover = ResourceManager.loadBitmapWithText(R.drawable.bookshelf_defaultbook_txt, bookTitle);
        } else if ("epub".equalsIgnoreCase(fileExtension)) {
            cover = ResourceManager.loadBitmapWithText(R.drawable.bookshelf_defaultbook_epub, bookTitle);
        } else if ("umd".equalsIgnoreCase(fileExtension)) {
            cover = ResourceManager.loadBitmapWithText(R.drawable.bookshelf_defaultbook_umd, bookTitle);
        } else if ("pdf".equalsIgnoreCase(fileExtension)) {
            cover = ResourceManager.loadBitmapWithText(R.drawable.bookshelf_defaultbook_pdf, bookTitle);
        } else if (BookTypeChecker.officeExtensions[0].equalsIgnoreCase(fileExtension)
                || BookTypeChecker.officeExtensions[1].equalsIgnoreCase(fileExtension)) {
            cover = ResourceManager.loadBitmapWithText(R.drawable.bookshelf_defaultbook_word, bookTitle);
        } else if (BookTypeChecker.officeExtensions[2].equalsIgnoreCase(fileExtension)
                || BookTypeChecker.officeExtensions[3].equalsIgnoreCase(fileExtension)) {
            cover = ResourceManager.loadBitmapWithText(R.drawable.bookshelf_defaultbook_ppt, bookTitle);
        } else if (BookTypeChecker.officeExtensions[4].equalsIgnoreCase(fileExtension)
                || BookTypeChecker.officeExtensions[5].equalsIgnoreCase(fileExtension)) {
            cover = ResourceManager.loadBitmapWithText(R.drawable.bookshelf_defaultbook_excel, bookTitle);
        } else {
            cover = ResourceManager.createTextBitmap(bookTitle);
        }
        return cover;
    }
    
}
