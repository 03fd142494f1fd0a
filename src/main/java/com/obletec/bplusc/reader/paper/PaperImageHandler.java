/*
 * Turns chapters into display text whose images point at local cached copies, and copies those
 * images out of a MebParser into StorageUtil's image directory. Each pass starts with startTask,
 * which records the chapter and its base directory and clears the shared image-name list.
 * parseContent or handleResult then collect image names and hand the list to a PaperImageBatch,
 * which calls downloadImage for each, before the result goes to the PaperCallback through
 * onParsed. Cached files are named chapter id + hashCode of the image name + ".jpg", and
 * rewriteImageUrls, handleResult and downloadImage must all build that same name.
 */
package com.obletec.bplusc.reader.paper;

import android.graphics.BitmapFactory;

import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.ebook.model.Chapter;
import com.obletec.bplusc.ebook.model.ChapterLink;
import com.obletec.bplusc.reader.page.RegexPatterns;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaperImageHandler {

    /**
     * Matched case-insensitively; capture group 1 is read as the image source.
     */
    private Pattern imagePattern = Pattern.compile(RegexPatterns.IMAGE_PATTERN, Pattern.CASE_INSENSITIVE);

    private String basePath = null;
    private Chapter currentRequest = null;
    /**
     * Shared with imageBatch by reference and emptied by every startTask, so it only ever holds
     * the current chapter's image names.
     */
    private ArrayList imageNames = new ArrayList();
    private MebParser dataSource = null;
    private PaperImageBatch imageBatch;
    private Matcher matcher;

    private PaperCallback listener;

    public PaperImageHandler(PaperCallback listener , MebParser dataSource) {
        this.dataSource = dataSource;
        this.listener = listener;
    }

    public void handleResult(Chapter chapter, int result, boolean isPreload) {
        String filePath = null;
        String fileName = null;
        if (chapter != null) {
            try {
                ChapterLink link  = (ChapterLink) chapter.links
                        .elementAt(0);
                String uri = link.src;
                // If the src has no "/", lastIndexOf gives -1 and the base path is empty.
                filePath = uri.substring(0, uri.lastIndexOf("/") + 1);
                fileName = chapter.imageName;

                if (fileName != null && !"".equalsIgnoreCase(fileName)) {
                    // Must come before the name is added, because startTask clears imageNames.
                    startTask(chapter, filePath, 1000);

                    if (imageBatch == null) {
                        imageBatch = new PaperImageBatch(this);
                    }
                    imageNames.add(fileName);
                    imageBatch.setTaskInfo(chapter.id, basePath, imageNames);
                    imageBatch.downloadAll();
                    // The hashCode may be negative, so the name can contain a minus sign. It still
                    // matches what downloadImage writes.
                    String newName = currentRequest.id
                            + fileName.hashCode() + ".jpg";
                    fileName = "file://" + StorageUtil.getImagesDir() + newName;
                    chapter.imageName = fileName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The content is decoded with the platform's default charset, and its image links are
            // not rewritten.
            listener.onParsed(chapter, new String(chapter.content), 0);
        }
    }

    public void dispatchResult(Chapter chapter, int type) {
        String filePath = null;
        if (chapter != null) {
            try {
                // If the first link cannot be read, filePath stays null and is passed on as it is.
                filePath = ((ChapterLink) chapter.links.elementAt(0)).src;
                filePath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Types 1000, 1999 and 2001 are all processed the same way; any other type gets no
            // onParsed callback.
            if ((1000 == type)) {
                processBody(chapter, filePath);
            } else if ((1999 == type)) {
                processBody(chapter, filePath);
            } else if ((2001 == type)) {
                processBody(chapter, filePath);
            }
        }
    }

    private void processBody(Chapter chapter, String filePath) {
        processPage(chapter, filePath);

    }

    public void processPage(Chapter chapter, String filePath) {

        // Has to run first, because parseContent reads currentRequest and fills the imageNames
        // list that startTask clears.
        startTask(chapter, filePath, 1000);
        String content = parseContent();

        listener.onParsed(chapter, content, 0);

    }

    /**
     * Precondition: cChapter is non-null. Clearing its imagePaths means the list afterwards holds
     * only the files found or written in this pass.
     */
    public void startTask(Chapter cChapter, String path, int type) {
        basePath = path;
        currentRequest = cChapter;
        currentRequest.imagePaths.clear();
        imageNames.clear();
    }

    private String parseContent() {
        String strText = null;
        try {
            // If decoding fails, strText stays null and is still handed to rewriteImageUrls.
            strText = new String(currentRequest.content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Rewriting runs before the download so that imageNames already holds every image source
        // found in the text.
        String text = rewriteImageUrls(strText);

        if (imageBatch == null) {
            imageBatch = new PaperImageBatch(this);
        }
        imageBatch.setTaskInfo(currentRequest.id, basePath, imageNames);
        imageBatch.downloadAll();

        return text;
    }

    /**
     * Copies an image from the data source into the image cache unless it is already cached.
     */
    public void downloadImage(String uri, String basePath, String fileName) {
        FileOutputStream fos = null;
        String newFileName = uri + fileName.hashCode();
        String newPath = StorageUtil.getImagesDir() + newFileName
                + ".jpg";
        File imageFile = new File(newPath);

        // An existing cached file is reused without reading the data source again, and its path is
        // still recorded.
        if (imageFile.exists()) {
            currentRequest.imagePaths.add(imageFile
                    .getAbsolutePath());
        } else {
            try {
                byte[] bytes = null;
                // With no data source, or no bytes returned, nothing is written and no path is
                // recorded for this image.
                if (dataSource != null)
                    bytes = dataSource.readChapter(basePath + fileName);
                if (null != bytes) {
                    // The second argument false truncates any existing file instead of appending
                    // to it.
                    fos = new FileOutputStream(imageFile, false);
                    fos.write(bytes);
                    fos.flush();
                    currentRequest.imagePaths.add(imageFile.getAbsolutePath());
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the stream is released even when write or flush throws.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            }
        }

    }

    // Points the image references in the chapter text at the local image cache.
    private String rewriteImageUrls(String text) {
        // If nothing matches, changed stays false and the original text is returned as it was.
        boolean changed = false;
        StringBuilder buf = new StringBuilder();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        String filePath = StorageUtil.getImagesDir();

        matcher = imagePattern.matcher(text);
        int start = 0;
        int end = 0;
        int lastMatchEndIndex = 0;
        while (matcher.find()) {
            String matchText = matcher.group();
            String imageSrc = matcher.group(1);
            imageSrc = imageSrc.trim();
            start = matcher.start();
            end = matcher.end();
            // Copies the plain text between the previous match and this one.
            if (lastMatchEndIndex != start) {
                buf.append(text.subSequence(lastMatchEndIndex, start));
            }

            if (imageSrc != null) {
                String name = imageSrc;
                // The original source is recorded before it is replaced, so the batch downloads
                // from the source path.
                imageNames.add(name);
                String newName = currentRequest.id
                        + imageSrc.hashCode() + ".jpg";
                String newPath = "file://" + filePath + newName;
                // String.replace changes every occurrence of the source inside the matched tag.
                matchText = matchText.replace(name, newPath);
            }

            buf.append(matchText);
            lastMatchEndIndex = end;
            changed = true;
        }

        if (changed) {
            // Appends whatever follows the last match.
            if (lastMatchEndIndex < text.length()) {
                buf.append(text.substring(lastMatchEndIndex));
            }
            text = buf.toString();
        }

        return text;
    }
}
