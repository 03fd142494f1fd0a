/*
 * Builds a chapter list from the navMap of an NCX document. A pull parser walks the UTF-8 bytes,
 * ignores everything outside navMap and stops at its end tag; inside it, tagStack mirrors the open
 * elements so each event can be judged by its parent or by the element three levels up. navPoints
 * directly under navMap act as roots: their id and label text become rootId and bookTitle for the
 * chapters nested one level below them, each built from its id, playOrder, label text and content
 * links. The finished list is sorted by Chapter's own ordering and adjacent entries are linked
 * through prev/next ids and titles.
 */
package com.obletec.bplusc.ebook;

import android.util.Xml;

import com.obletec.bplusc.ebook.model.Chapter;
import com.obletec.bplusc.ebook.model.ChapterLink;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Stack;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the navMap of an NCX document into a sorted chapter list.
 */
public class ChapterParser
{
    /**
     * Names of open elements inside navMap, with navMap itself at the bottom; it exists only while
     * parse runs.
     */
    private Stack   tagStack;
    private Chapter currentChapter;
    private String  bookTitle;
    private String  rootId;
    /**
     * Document-order counter copied into each chapter's index before sorting.
     */
    private int     chapterIndex;
    /**
     * True between the start of a chapter navPoint and its end, so each close adds at most the
     * chapter that was opened.
     */
    private boolean readyToAdd;

    @SuppressWarnings("unchecked")
    public Vector parse(byte[] buffer)
    {
        // Filled by endElement; on a parse error whatever was collected so far is still sorted,
        // linked and returned.
        Vector chapterList = new Vector();

        // All per-parse state is reset here, so one instance can parse several documents in turn.
        tagStack = new Stack();
        readyToAdd = false;
        chapterIndex = 0;
        currentChapter = null;

        ByteArrayInputStream inputStm = new ByteArrayInputStream(buffer);
        XmlPullParser pullParser = Xml.newPullParser();
        InputStreamReader reader = null;

        boolean finish = false;
        int eventType;
        String name;
        try
        {
            reader = new InputStreamReader(inputStm, "utf-8");
            pullParser.setInput(reader);
            eventType = pullParser.getEventType();

            boolean inNavMap = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !finish)
            {
                switch (eventType)
                {
                    // Names are pushed before startElement runs, so inside it the top of the stack
                    // is the new element and parentTag is its container.
                    case XmlPullParser.START_TAG:
                        name = pullParser.getName();
                        if (name.equals("navMap"))
                        {
                            inNavMap = true;
                            tagStack.push(name);
                        }
                        else if (inNavMap)
                        {
                            tagStack.push(name);
                            startElement(pullParser, name);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = pullParser.getName();
                        if (name.equals("navMap"))
                        {
                            // Ending navMap stops the loop; anything after it is ignored.
                            finish = true;
                            inNavMap = false;
                            tagStack.clear();
                        }
                        else if (inNavMap)
                        {
                            // endElement runs before the pop so it sees the same stack shape
                            // startElement saw.
                            endElement(pullParser, name, chapterList);
                            tagStack.pop();
                        }
                        break;

                    case XmlPullParser.TEXT:
                        if (inNavMap)
                        {
                            String s = pullParser.getText();
                            handleText(pullParser, s);
                        }
                        break;

                    default:
                        break;
                }
                // An END_DOCUMENT before navMap closes also ends the loop.
                eventType = pullParser.next();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                if (inputStm != null)
                {
                    inputStm.close();
                }
                if (reader != null)
                {
                    reader.close();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        tagStack = null;
        // Order comes from Chapter's compareTo; linking after sorting makes prev/next follow the
        // sorted order, not document order.
        Collections.sort(chapterList);
        linkChapters(chapterList);
        return chapterList;
    }

    protected void startElement(XmlPullParser pullParser, String name)
    {
        try
        {
            if (name.equals("navPoint"))
            {
                // The stack holds at least navMap and this navPoint, so parentTag is never null
                // here.
                String parentTag = parentTag();
                String id = pullParser.getAttributeValue(null, "id");
                String strPlayOrder = pullParser.getAttributeValue(null, "playOrder");

                if (parentTag.equals("navMap"))
                {
                    // A navPoint directly under navMap is a root: it supplies rootId and produces
                    // no chapter.
                    rootId = id;
                }
                else if (parentTag.equals("navPoint"))
                {
                    // A navPoint inside another navPoint becomes a chapter, taking the root's id
                    // and whatever bookTitle has been read so far, so the root's label must come
                    // before its children to reach them.
                    currentChapter = new Chapter();
                    currentChapter.bookTitle = bookTitle;
                    currentChapter.rootId = rootId;
                    currentChapter.id = id;
                    currentChapter.playOrder = StringUtils.parseInt(strPlayOrder);
                    currentChapter.index = chapterIndex++;
                    readyToAdd = true;
                }
            }
            else if (name.equals("content"))
            {
                // A content tag with no open chapter throws on currentChapter and is caught below,
                // dropping the link; a non-numeric offset or len does the same because the link is
                // added last.
                ChapterLink link = new ChapterLink();
                link.src = pullParser.getAttributeValue(null, "src");
                String offset = pullParser.getAttributeValue(null, "offset");
                if (offset != null && (offset.trim()).length() != 0)
                {
                    link.offset = Integer.parseInt(offset);
                }
                String length = pullParser.getAttributeValue(null, "len");
                if (length != null && (length.trim()).length() != 0)
                {
                    link.length = Integer.parseInt(length);
                }
                currentChapter.links.addElement(link);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    protected void endElement(XmlPullParser pullParser, String name, Vector chapterList)
    {
        if (name.equals("navPoint"))
        {
            String parentTag = parentTag();
            if (parentTag.equals("navMap"))
            {
                // Closing a root clears its title and id so they do not carry into chapters of the
                // next root.
                bookTitle = null;
                rootId = null;
            }
            else if (parentTag.equals("navPoint"))
            {
                // A close with no pending chapter is only logged; nothing is added.
                if (readyToAdd)
                {
                    chapterList.addElement(currentChapter);
                    readyToAdd = false;
                    currentChapter = null;
                }
                else
                {
                    Logger.debug("ChapterParser",
                            "Error not matched,  readyForAddToArray=" + Boolean.toString(readyToAdd));
                }
            }
        }
    }

    protected void handleText(XmlPullParser pullParser, String text)
    {
        // Stack examples: for navMap/navPoint/navLabel/text the element three levels above text is
        // navMap, so the text is a root label and becomes bookTitle; for
        // navMap/navPoint/navPoint/navLabel/text it is navPoint, so the text is a chapter title.
        String currentTag = currentTag();
        String ancestorTag = ancestorTag();

        if (currentTag != null && ancestorTag != null)
        {
            if (currentTag.equals("text") && ancestorTag.equals("navMap"))
            {
                bookTitle = text;
            }
        }

        // Chapter titles are taken only while a chapter is open.
        if (currentChapter != null && currentTag != null && ancestorTag != null)
        {
            if (currentTag.equals("text") && ancestorTag.equals("navMap"))
            {
                bookTitle = text;
            }
            else if (currentTag.equals("text") && ancestorTag.equals("navPoint"))
            {
                currentChapter.title = text;
            }
        }
    }

    private String currentTag()
    {
        return tagStack.size() > 0 ? (String) tagStack.elementAt(tagStack.size() - 1)
                : null;
    }

    private String parentTag()
    {
        return tagStack.size() > 1 ? (String) tagStack.elementAt(tagStack.size() - 2)
                : null;
    }

    private String ancestorTag()
    {
        // Fourth entry from the top, three levels above the current element; null when the stack
        // is shallower.
        return tagStack.size() > 3 ? (String) tagStack.elementAt(tagStack.size() - 4)
                : null;
    }

    private void linkChapters(Vector chapterList)
    {
        if (null != chapterList)
        {
            // Pairs each chapter with the one after it; with 0 or 1 chapters the loop does not
            // run. Example with c0, c1, c2: c0.next = c1, c1.prev = c0, c1.next = c2, c2.prev =
            // c1; c0's prev and c2's next are not set here.
            for (int i = 0; i < chapterList.size() - 1; i++)
            {
                Chapter previousChapter = (Chapter) chapterList.elementAt(i);
                Chapter nextChapter = (Chapter) chapterList.elementAt(i + 1);

                previousChapter.nextId = nextChapter.id;
                previousChapter.nextTitle = nextChapter.title;
                nextChapter.prevId = previousChapter.id;
                nextChapter.prevTitle = previousChapter.title;
            }
        }
    }
}
