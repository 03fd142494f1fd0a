/*
 * Reads one volume of a packed book file. open reads a small little-endian header, then a
 * directory of named blocks with absolute offsets and lengths, and everything else works from that
 * directory. findEntry looks a block up by name and readAt reads raw bytes; loadChapters parses
 * the "book.ncx" block into chapters on first use, and getBlockId parses "datablock.xml" into an
 * href-to-block-id map on first use. open has to run before any of these, and close releases the
 * file and empties the chapter list and block map.
 */
package com.obletec.bplusc.ebook;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.ebook.model.BlockEntry;
import com.obletec.bplusc.ebook.model.BlockIndexItem;
import com.obletec.bplusc.ebook.model.BookHeader;
import com.obletec.bplusc.ebook.model.Chapter;
import com.obletec.bplusc.reader.paper.ReaderDebug;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class EbookFileService
{	

	private final String           logTag             = "MEB-FileService";
	/**
	 * Stays null if opening fails; readAt then logs and returns 0 without filling buffers.
	 */
	private RandomAccessFile       inputFile          = null;
    private long                   fileLength;
    /**
     * href-to-item cache filled lazily by readBlockIndex.
     */
    private HashMap<String, BlockIndexItem> blockIndex = new HashMap<String, BlockIndexItem>();

	public BookHeader              header;
	public BlockEntry[]            blockEntries;
	/**
	 * Set to 103 by open when the header or directory cannot be read; loadChapters parses only
	 * while it is 0.
	 */
	public int                     errorCode;

	/**
	 * Save all chapters of a book
	 */
	public Vector                  chapters;
	
	/** Pre volume */
	public EbookFileService        prevFile;
	
	/** Next volume */
	public EbookFileService        nextFile;

	public EbookFileService()
	{
	    
	}

	public int open(String fileName)
	{
		// Only a missing file yields -1; an unreadable or malformed file still returns 0 and is
		// reported through errorCode.
		int result = 0;
		File file = new File(fileName);
		if (!file.exists())
		{
			Logger.error(logTag, fileName + "doesn't exsit");
			result = -1;
		}
		else
		{
			fileLength = file.length();
			file.setReadOnly();
			try
			{
				inputFile = new java.io.RandomAccessFile(file,"r");
			}
			catch (Exception ex)
			{
				Logger.error(logTag, ex.toString());
			}
			try
			{
				readHeader();
				readEntries();
			}
			catch (Exception e)
			{
				// Any failure in header or directory parsing, including an entry that runs past
				// the end of the file, lands here.
				errorCode = 103;
			}
		}
		return result;
	}

    /**
     * Read data from file
     * @param buffer the destination buffer
     * @param offset the offset of start position
     */
	public int readAt(byte[] buffer, int offset)
	{
		int result = 0;
		if (inputFile != null)
		{
			try
			{
				inputFile.seek(offset);
				// Returns the count read, which can be less than buffer.length near the end of the
				// file or -1 at its end; unread bytes keep their previous values.
				result = inputFile.read(buffer);
			}
			catch (Exception ex)
			{
				Logger.error(logTag, "mInput seek failed");
				Logger.error(logTag,ex.toString());
			}
		}
		else
		{
			Logger.error(logTag, "mInput is null");
		}
		
		return result;
	}

	/** Reads a little-endian unsigned value of the given byte size. */
	private static int readUnsigned(byte[] buffer, int offset, int size)
	{
		// Bytes are combined from the last to the first, i.e. little-endian: {0x34, 0x12} with
		// size 2 gives 0x1234 = 4660. An out-of-range slice yields 0, and a 4-byte value with the
		// top bit set comes out negative.
		int value = 0;
		if ((offset >= 0) && (offset + size <= buffer.length))
		{
			for (int i = 0; i < size; i++)
			{
				int r = buffer[offset + size - i - 1];
				r &= 0x0ff;
				value <<= 8;
				value += r;
			}
		}
		return value;
	}

	public void close()
	{
		if (inputFile != null)
		{
			try
			{
				inputFile.close();
				inputFile = null;
			}
			catch (Exception ex)
			{
				Logger.error(logTag, ex.toString());
				inputFile = null;
			}
		}

		if (null != chapters)
		{
			Chapter chapter;
			for (Iterator iterator = chapters.iterator(); iterator.hasNext();)
			{
				chapter = (Chapter) iterator.next();
				// Chapters lose their links and content, and chapters stays a non-null empty
				// Vector, so a later loadChapters call does not parse again.
				chapter.links.clear();
				chapter.content = null;
			}
			chapters.clear();
		}
		blockIndex.clear();
	}

	public long getFileLength()
	{
		return fileLength;
	}

	private void readHeader()
	{
		// Fixed 32-byte header; fields sit at byte 6 (format, 1 byte) and at 16, 20 and 24 (4
		// bytes each). If the file is shorter, the missing bytes read as 0.
		byte[] buffer = new byte[32];
		readAt(buffer, 0);
		header = new BookHeader();
		header.format = readUnsigned(buffer, 6, 1);
		header.dirOffset = readUnsigned(buffer, 16, 4);
		header.dirLength = readUnsigned(buffer, 20, 4);
		header.offset = readUnsigned(buffer, 24, 4);
	}

	private void readEntries() throws UnsupportedEncodingException
	{
		if (header != null)
		{
			byte[] buffer = new byte[4];
			readAt(buffer, header.dirOffset);
			if (errorCode == 0)
			{
				// The directory starts with a 2-byte block count and a 2-byte byte size of the
				// records that follow.
				int blockCount = readUnsigned(buffer, 0, 2);
				int size = readUnsigned(buffer, 2, 2);
				byte[] buffer1 = new byte[size];
				readAt(buffer1, header.dirOffset + 4);
				blockEntries = new BlockEntry[blockCount];

				int count = 0;
				for (int i = 0; i < blockCount; i++)
				{
					BlockEntry e = new BlockEntry();
					// Each record: 2 bytes skipped, a 4-byte offset relative to dirOffset, a
					// 4-byte length, a 2-byte name length, then the name in GB2312. An 8-byte name
					// gives a 20-byte record.
					count += 2;
					e.offset = readUnsigned(buffer1, count, 4);
					e.offset += header.dirOffset;
					count += 4;
					e.length = readUnsigned(buffer1, count, 4);
					count += 4;
					// Longs keep offset + length from overflowing; a negative or oversized entry
					// throws, which open turns into errorCode 103.
					if (e.offset < 0 || e.length < 0 || (long) e.offset + (long) e.length > fileLength)
					{
						throw new IndexOutOfBoundsException("block entry " + i + " exceeds file length");
					}
					e.nameLength = readUnsigned(buffer1, count, 2);
					count += 2;
					// A name running past the record buffer throws here as well.
					e.href = new String(buffer1, count, e.nameLength, "gb2312");
					count += e.nameLength;
					blockEntries[i] = e;
                    ReaderDebug.print(blockEntries[i].toString());
				}
			}
		}
	}

    /**
     * Loads the chapter list on first use.
     */
	public void loadChapters()
	{
		if(null==chapters)
		{
		    // Assigned before any read, so a volume without book.ncx or with a format other than 1
		    // keeps an empty list and is not retried.
		    chapters = new Vector();
		    if (blockEntries != null)
		    {   
		        BlockEntry ncxEntry = findEntry("book.ncx");
		        if (ncxEntry != null)
		        {
		            byte[] ncxBytes = new byte[ncxEntry.length];
		            readAt(ncxBytes, ncxEntry.offset);
		            ReaderDebug.dump(ncxBytes);
		            if ((errorCode == 0) && (header.format == 1))
		            {
		                chapters = new ChapterParser().parse(ncxBytes);
		            }
		        }
		        else
		        {
		            String tempString = ErrorCodes.code11+(ErrorCodes.codeBase1+2);
		            String tipString = "FileService.parseChapterList() entered: bookncx=" + ncxEntry;
		            LogTracker.getInstance().logDebug(LocalMainActivity.getInstance().getApplicationContext(),new ErrorInfo("Service", tempString, null), null, tipString);
		        }
		    }
		}
	}

	public BlockEntry findEntry(String fileName)
	{
		BlockEntry entry = null;
		if (fileName != null)
		{
			// blockEntries must be non-null; both callers in this class check it first. Returns
			// the first entry whose href matches exactly, or null.
			int len = blockEntries.length;
			for (int i = 0; i < len; i++)
			{
				if (blockEntries[i] != null)
				{
					if(fileName.equals(blockEntries[i].href))
					{
						return blockEntries[i];
					}
				}
			}
		}
		return entry;
	}

	public int getBlockId(String href)
	{
	    // An empty map triggers a read, so when datablock.xml is missing or has no items the block
	    // is read again on every call.
	    if(blockIndex.size() == 0)
	    {
	        readBlockIndex();
	    }
	    
	    // 0 is returned for an href with no item.
	    int blockId = 0;
        BlockIndexItem item = blockIndex.get(href); 
        if(item != null)
        {
            blockId = StringUtils.parseInt(item.blockId,0);
        }        
        Logger.debug(logTag, "blockID: " + blockId);
        return blockId;
	}
	
	private void readBlockIndex()
	{
	    BlockEntry entry = (blockEntries == null) ? null : findEntry("datablock.xml");
	    if (entry == null)
	    {
	        return;
	    }
	    byte[] buffer = new byte[entry.length];
	    readAt(buffer,entry.offset);
	    
	    ByteArrayInputStream byteInputStm = new ByteArrayInputStream(buffer);
	    XmlPullParser pullParser = android.util.Xml.newPullParser();
	    
	    int eventType = 0;
	    try
	    {
    	    InputStreamReader reader = new InputStreamReader(byteInputStm,"utf-8");
    	    pullParser.setInput(reader);
            while((eventType = pullParser.next()) != XmlPullParser.END_DOCUMENT)
            {
                String tag = pullParser.getName();
                switch(eventType)
                {
                    case XmlPullParser.START_TAG:
                        if(tag != null && tag.equals("item"))
                        {
                            BlockIndexItem item = new BlockIndexItem();
                            item.href = pullParser.getAttributeValue(null, "href");
                            item.blockId = pullParser.getAttributeValue(null, "blockid");
                            // A later item with the same href replaces the earlier one.
                            blockIndex.put(item.href,item);
                        }
                        break;
                    default:
                        break;
                }
            }
            
            reader.close();
            byteInputStm.close();
	    }
	    catch (Exception e)
	    {
	        // On a parse error the items read so far stay in the map.
	        e.printStackTrace();
	    }
	}

}
