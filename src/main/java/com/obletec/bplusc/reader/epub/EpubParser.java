/*
 * Opens an EPUB file with epublib, lists its table of contents as dash-indented entries, and
 * writes the body text of one chapter to a cache file. The constructor opens the book, and
 * getTocList walks the contents tree once and keeps the result. loadChapter finds the spine
 * resource for an entry, and writeChapter streams its lines through extractBodyText, which tracks
 * whether the reader is inside the body across lines, and then cleanLine. Kept lines are batched
 * through rewriteImages, which strips markup, decodes entities and copies each referenced image
 * out of the archive, pointing the tag at the copy. getCoverImage writes the cover to disk as a
 * PNG scaled down to at most maxImageSize pixels.
 */
package com.obletec.bplusc.reader.epub;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.LazyResource;
import nl.siegmann.epublib.domain.MediaType;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.Spine;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;
import nl.siegmann.epublib.service.MediatypeService;
import nl.siegmann.epublib.util.StringUtil;
import net.sf.jazzlib.ZipFile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obletec.bplusc.reader.parser.base.AbstractParser;
import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.obletec.bplusc.reader.page.HtmlUtil;
import com.obletec.bplusc.reader.page.RegexPatterns;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpubParser extends AbstractParser
{
	private Book parsedBook;
	private Spine spine;
	/**
	 * True from a line holding the body start tag until a line holding the end tag;
	 * extractBodyText reads and sets it, so its value carries over from one line to the next.
	 */
	boolean inBody = false;
	/**
	 * Filled by the first getTocList call on a loaded book and returned as is by later calls.
	 */
	List tocList = null;
	/**
	 * Longest side, in pixels, that a cover larger than this is sampled down toward in
	 * decodeSampledBitmap.
	 */
	private int maxImageSize = 400;
	private Pattern imagePattern = Pattern.compile(RegexPatterns.IMAGE, Pattern.CASE_INSENSITIVE);
	private Matcher imageMatcher;
	/**
	 * Matches "<body" plus any attributes, lazily up to the first ">".
	 */
	public final String bodyStartTag = "<body\\s*?.*?>";
	public final String bodyEndTag = "</body>";
	public final Pattern bodyStartPattern = Pattern.compile(bodyStartTag, Pattern.CASE_INSENSITIVE);
	public final Pattern bodyEndPattern = Pattern.compile(bodyEndTag, Pattern.CASE_INSENSITIVE);
	public Matcher bodyMatcher;
	private Pattern textPattern = Pattern.compile(RegexPatterns.TEXT, Pattern.CASE_INSENSITIVE);
	private Pattern entityPattern = Pattern.compile(RegexPatterns.ENTITY, Pattern.CASE_INSENSITIVE);
	private Matcher entityMatcher;
	private Pattern stripPattern = Pattern.compile(RegexPatterns.STRIP, Pattern.CASE_INSENSITIVE
			| Pattern.DOTALL);
	private Pattern lineBreakPattern = Pattern.compile(RegexPatterns.LINE_BREAK, Pattern.CASE_INSENSITIVE);

	/**
	 * openBook failures are only printed, so parsedBook and spine stay null; getTocList then
	 * returns null, loadChapter does nothing and getCoverImage returns "".
	 */
	public EpubParser(String fileName)
	{
		super(fileName);
		this.encoding = "UTF-8";
		this.format = "epub";
		try
		{
			openBook();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void openBook() throws IOException
	{
		if (filePath == null)
		{
			throw new IOException("No file-name specified.");
		}

		EpubReader bookReader = new EpubReader();
		MediaType[] blackList =
		{ MediatypeService.JPG, MediatypeService.PNG, MediatypeService.GIF, MediatypeService.SVG, MediatypeService.TTF,
				MediatypeService.OPENTYPE, MediatypeService.WOFF, MediatypeService.MP3, MediatypeService.MP4 };
		// The listed image, font and media types are loaded lazily, so their bytes are read from
		// the zip only when requested.
		parsedBook = bookReader.readEpubLazy(new ZipFile(filePath), "UTF-8", Arrays.asList(blackList));
		spine = parsedBook.getSpine();
	}

	@Override
	public List getTocList()
	{
		Logger.info("AbstractParser", " EPubParser getTocList in!");
		List tocs = null;
		if (parsedBook == null)
		{
			tocs = null;
		}
		else if (tocList != null)
		{
			tocs = tocList;
		}
		else
		{
			tocList = new ArrayList();
			// Level 0 gives top-level titles no dash prefix.
			collectToc(parsedBook.getTableOfContents().getTocReferences(), tocList, 0);
			tocs = tocList;
		}

		return tocs;
	}

	@Override
	public void loadChapter(TocEntry entry)
	{
		if (entry == null || spine == null)
		{
			return;
		}

		String htref = entry.href;

		if (StringUtils.isEmpty(htref))
		{
			return;
		}

		for (Iterator iterator = spine.getSpineReferences().iterator(); iterator.hasNext();)
		{
			SpineReference res = (SpineReference) iterator.next();
			// Only the first spine item whose href equals the entry's href without its fragment is
			// written. With no match, nothing is written.
			if (res.getResource().getHref().equals(htref.split("#", 2)[0]))
			{
				writeChapter(res.getResource());
				break;
			}
		}

	}

	/**
	 * Replaces any earlier cache file, then appends batches to it; the absolute path is returned
	 * even when reading or writing failed.
	 */
	private String writeChapter(Resource res)
	{
		BufferedWriter writer = null;
		InputStream is = null;
		BufferedReader reader = null;
		int lineCount = 0;
		String originalLine = "";
		String processedLine = "";
		String appendLine = "";

		File targetFile = new File(getCachePath());

		if (targetFile.getParentFile().exists() == false)
		{
			targetFile.getParentFile().mkdirs();
		}

		if (targetFile.exists() == true)
		{
			targetFile.delete();
		}

		try
		{
			// Append mode is set, but the file was deleted just above, so each chapter starts from
			// an empty file.
			writer = new BufferedWriter(new FileWriter(targetFile, true));
			is = res.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is));

			while (true)
			{
				originalLine = reader.readLine();
				if (null == originalLine)
				{
					break;
				}
				// Lines outside the body become "", which cleanLine turns into null, so they are
				// skipped without counting.
				originalLine = extractBodyText(originalLine);

				processedLine = cleanLine(originalLine);

				if (processedLine != null)
				{
					appendLine = appendLine + processedLine + "\n";
					lineCount++;
				}
				else
					continue;

				// write out every 50 lines or once the buffer passes 512 chars
				if (lineCount % 50 == 0 || appendLine.length() > 512)
				{
					// Example: three kept lines of 200 characters give a 603-character buffer
					// after the third, which passes 512 and is flushed with lineCount back at 0.
					writer.write(rewriteImages(appendLine, res));
					appendLine = "";
					lineCount = 0;
				}

			}

			// The last partial batch gets one extra newline.
			if (appendLine.length() > 0)
			{
				writer.write(rewriteImages(appendLine, res));
				writer.write("\n");
			}

			writer.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (writer != null)
				{
					writer.close();
				}
				if (is != null)
				{
					is.close();
				}
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			cacheFile(targetFile.getPath());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return targetFile.getAbsolutePath();
	}

	/**
	 * Returns the trimmed line only when the text pattern finds a match in it; null, blank, or
	 * non-matching lines give null.
	 */
	private String cleanLine(String line)
	{
		if (line == null)
		{
			return null;
		}

		line = line.trim();

		if (line.length() <= 0)
		{
			return null;
		}

		Matcher m = textPattern.matcher(line);
		if (m.find())
		{
			return line;
		}

		return null;
	}

	/**
	 * Examples: outside the body, "<body class='a'><p>y" returns "<p>y" and sets inBody; inside
	 * it, "<p>x</p></body>" returns "<p>x</p>" and clears inBody; both tags on one line return the
	 * text between them.
	 */
	private String extractBodyText(String line)
	{
		int bodyStartIndex = -1;
		int bodyEndIndex = -1;
		String bodyStartGroup = "";

		if (line == null)
		{
			return "";
		}

		// The end tag is searched first because the in-body case needs nothing else.
		bodyMatcher = bodyEndPattern.matcher(line);
		if (bodyMatcher.find())
		{

			bodyEndIndex = bodyMatcher.start();
		}

		try
		{
			if (inBody)
			{
				if (bodyEndIndex >= 0)
				{
					inBody = false;

					return line.substring(0, bodyEndIndex);
				}
				else
				{
					return line;
				}
			}
			else
			{
				bodyMatcher = bodyStartPattern.matcher(line);
				if (bodyMatcher.find())
				{
					bodyStartIndex = bodyMatcher.start();
					bodyStartGroup = bodyMatcher.group();
				}
			}

			// An end tag seen outside the body falls through every branch and yields "", as does
			// an end tag placed before the start tag, whose substring throws and is caught.
			if (bodyStartIndex < 0 && bodyEndIndex < 0)
			{
				return "";
			}
			else if (bodyStartIndex >= 0 && bodyEndIndex < 0)
			{
				inBody = true;

				return line.substring(bodyStartIndex + bodyStartGroup.length());
			}
			else if (bodyStartIndex >= 0 && bodyEndIndex >= 0)
			{
				return line.substring(bodyStartIndex + bodyStartGroup.length(), bodyEndIndex);
			}
		}
		catch (IndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Text between image matches is copied as it is, and each match has its group 1 URL swapped
	 * for the cached copy's path; with no match the cleaned text is returned unchanged.
	 */
	private String rewriteImages(String appendLine, Resource res)
	{
		// The order matters: comments and anchors are removed before entities are unescaped, so
		// escaped "&lt;a&gt;" text is not stripped as a real tag.
		appendLine = stripComments(appendLine);
		appendLine = stripAnchors(appendLine);
		appendLine = unescapeEntities(appendLine);
		appendLine = decodeEntities(appendLine);

		if (StringUtils.isEmpty(appendLine))
		{
			return "";
		}

		boolean modified = false;
		StringBuilder newLine = new StringBuilder();
		String imagesDir = StorageUtil.getImagesDir();
		imageMatcher = imagePattern.matcher(appendLine);
		int previousStart = 0;
		while (imageMatcher.find())
		{
			// The text between the end of the previous match and the start of this one.
			String currentImg = appendLine.subSequence(previousStart, imageMatcher.start())
					.toString();

			if (previousStart != imageMatcher.start())
			{
				newLine.append(currentImg);
			}

			previousStart = imageMatcher.end();
			currentImg = imageMatcher.group();

			String imageURL = imageMatcher.group(1).trim();

			if (imageURL != null)
			{
				try
				{

					String newImgURL = StorageUtil.imageFileName(filePath + imageURL);

					Logger.debug("AbstractParser", "image URL: " + imageURL);

					// The entry name inside the book is the image's path taken from the chapter's
					// folder, which lies in the package file's folder.
					String opfHref = parsedBook.getOpfResource().getHref();
					// Example: package "OEBPS/content.opf", chapter "text/ch1.xhtml" and image
					// "../images/a.jpg" join to "OEBPS/text/../images/a.jpg", which collapses to
					// "OEBPS/images/a.jpg".
					String entry = StringUtil.collapsePathDots(opfHref.substring(0, opfHref.lastIndexOf('/') + 1)
							+ res.getHref().substring(0, res.getHref().lastIndexOf('/') + 1) + imageURL);
					Logger.debug("AbstractParser", "image href= " + entry);
					this.cacheImage(imagesDir + newImgURL, entry);

					// Every occurrence of the URL text inside the matched tag is replaced.
					currentImg = currentImg.replace(imageURL, imagesDir + newImgURL);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// If copying failed, the tag is still appended with its original URL.
			newLine.append(currentImg);
			modified = true;
		}

		if (modified)
		{
			if (previousStart < appendLine.length())
			{
				newLine.append(appendLine.substring(previousStart));
			}

			appendLine = newLine.toString();
		}

		return appendLine;

	}

	@Override
	public void reset()
	{
		// Drops the book, path and spine, so later calls act as if opening had failed.
		super.reset();
		parsedBook = null;
		filePath = null;
		spine = null;
	}

	/**
	 * Depth-first, parent before children; example: a level-2 entry titled "Intro" becomes
	 * "--Intro".
	 */
	@SuppressWarnings("unchecked")
	private void collectToc(List<TOCReference> entries, List<TocEntry> tempList, int level)
	{
		if (entries == null || entries.isEmpty())
		{
			return;
		}
		for (TOCReference tocEntry : entries)
		{
			// one dash per nesting level
			String prefix = "";
			for (int i = 0; i < level; i++)
			{
				prefix = prefix + "-";
			}
			String tocStr = prefix + tocEntry.getTitle();
			// Entries whose resource is null are not listed, but their children are still visited one
			// level deeper.
			if (tocEntry.getResource() != null)
			{
				tempList.add(new TocEntry(tocStr, tocEntry.getCompleteHref()));
			}

			collectToc(tocEntry.getChildren(), tempList, level + 1);
		}
	}

	/**
	 * A non-empty file at the target is reused; an empty one is deleted and the image is read
	 * again.
	 */
	private void cacheImage(String newFile, String imageHref)
	{
		FileOutputStream fos = null;
		File file = null;
		Logger.info("AbstractParser", " cacheOfflineImages in, newFile path=" + newFile
				+ ", imageHref=" + imageHref);
		file = new File(newFile);
		if (file.exists())
		{
			if (file.length() != 0)
			{
				return;
			}
			else
				file.delete();
		}
		setCaching(true);
		if (imageHref != null)
		{
			boolean append = false; 
			try
			{
				// The output is opened before the data is read, so a failed read leaves an empty
				// file, which the next call deletes and retries.
				fos = new FileOutputStream(file, append);	
				// Reads the entry at imageHref from the book's zip file on disk by path, not
				// through parsedBook.
				Resource current = new LazyResource(filePath, 0, imageHref);
				byte[] src = current.getData();
				Logger.info("AbstractParser", " src.length=" + src.length);
				fos.write(src);
				fos.flush();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (fos != null)
				{
					try
					{
						fos.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * Line-break matches are first turned into "\n", then every strip-pattern match is removed;
	 * DOTALL lets a match run across those newlines.
	 */
	private String stripComments(String historyLine)
	{
		Matcher linebreakmatch = lineBreakPattern.matcher(historyLine);
		historyLine = linebreakmatch.replaceAll("\n");

		Matcher matcher = stripPattern.matcher(historyLine);

		return matcher.replaceAll("");		
	}

	/**
	 * Only lowercase anchors are removed and their inner text is kept; "<abbr>" survives because
	 * "<a" must be followed by whitespace.
	 */
	private String stripAnchors(String historyLine)
	{
		return historyLine.replaceAll("<a>", "").replaceAll("<a\\s+?.*?>", "")
				.replaceAll("</a>", "");
	}

	private String unescapeEntities(String historyLine)
	{

		// "&amp;" is replaced after the other entities, so "&amp;lt;" becomes "&lt;" and not "<".
		// Trailing runs of newlines are folded into one.
		return historyLine.replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&nbsp;", " ")
				.replaceAll("&amp;", "&").replace("&#xD;", "\n").replaceAll("\\n+$", "\n");
	}

	/**
	 * Each entity found is decoded and every occurrence of it is replaced at once; the matcher
	 * keeps scanning the string as it was before the replacements.
	 */
	private String decodeEntities(String str)
	{
		if (HtmlUtil.hasEntity(str))
		{
			entityMatcher = entityPattern.matcher(str);
			while (entityMatcher.find())
			{
				String entity = entityMatcher.group();
				str = str.replace(entity, HtmlUtil.decodeEntity(entity));
			}
		}
		return str;
	}

	/**
	 * A null href gives the first entry; otherwise the whole href, fragment included, must equal
	 * an entry's href ignoring case, or null is returned.
	 */
	@Override
	public TocEntry findTocEntry(List tocList, TocEntry tocEntry)
	{
		int length = 0;
		String bookmarkRef;

		if ((tocList == null) || (tocEntry == null))
			return null;

		length = tocList.size();
		bookmarkRef = tocEntry.href;

		if (bookmarkRef == null)
		{
			if (tocList.size() > 0)
				return (TocEntry) tocList.get(0);
			else
				return null;
		}

		for (int i = 0; i < length; i++)
		{
			if (bookmarkRef.equalsIgnoreCase(((TocEntry) tocList.get(i)).href))
				return (TocEntry) tocList.get(i);
		}

		return null;
	}

	/**
	 * Tries the book's cover, then a resource with id or href "cover", then "cover.jpg"; returns
	 * "" when there is no book or no cover, and null when the data is empty or its size can't be
	 * read.
	 */
	@Override
	public String getCoverImage()
	{		
		String basePath = getBasePath();
		Resource item = null;
		FileOutputStream fos = null;
		InputStream bitmapSrc = null;
		byte[] src = null;
		String fullPath = null;

		if (parsedBook == null)
		{
			return "";
		}		

		item = parsedBook.getCoverImage();

		if (item == null)
		{
			Logger.debug("AbstractParser", "getCoverImage() is null");
			item = parsedBook.getResources().getByIdOrHref("cover");
			if (item == null)
			{				
				item = parsedBook.getResources().getByIdOrHref("cover.jpg");
				if (item == null)
				{
					return "";
				}
			}
		}
		else
		{
			Logger.debug("AbstractParser", "getCoverImage() is not null");
		}

		// The ".png" name is kept even when raw bytes are written below, so the file may hold the
		// original format.
		fullPath = basePath + ".png";
		Logger.debug("AbstractParser", "cover full path= " + fullPath);
		File file = new File(fullPath);
		if (file.exists())
		{
			file.delete();
		}

		try
		{
			fos = new FileOutputStream(file, false);
			src = item.getData();
			if (src != null && src.length > 0)
			{
				bitmapSrc = new ByteArrayInputStream(src);
				// Decoding bounds closes and then resets the byte stream, which for a
				// ByteArrayInputStream rewinds it to the start so it can be decoded again.
				if (isInvalidImage(bitmapSrc))
				{
					// The bytes are still written to the file, but null is returned.
					fullPath = null;
				}
				Bitmap bitmap = decodeSampledBitmap(bitmapSrc, maxImageSize);
				if (bitmap != null)
					bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
				else
					fos.write(src);

			}
			else
				fullPath = null;
			
			fos.flush();
			Logger.info("AbstractParser", " cover data length= " + (src == null ? 0 : src.length));

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return fullPath;
	}

	/**
	 * Decodes only the bounds; a stream that can't be decoded leaves width and height at or below
	 * zero.
	 */
	private boolean isInvalidImage(InputStream is) throws IOException
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		is.close();
		is.reset();
		return (options.outWidth <= 0 || options.outHeight <= 0);
	}

	private Bitmap decodeSampledBitmap(InputStream is, int max) throws IOException
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeStream(is, null, options);
		is.close();

		// Example: 399 by 300 with max 400 gives null; 400 by 100 goes on, since 400 is not below
		// 400.
		if (options.outWidth < max && options.outHeight < max)
		{
			return null;// if width & height are smaller than max, no need to
						// decode a bitmap
		}

		int sampleSize = 0;
		// Example: 1200 by 800 with max 400 shifts to 600 by 400 and then 300 by 200, so
		// sampleSize is 2 and inSampleSize 4; 400 by 100 leaves it 0, a full-size decode.
		while ((options.outWidth >> sampleSize) > max || (options.outHeight >> sampleSize) > max)
		{
			sampleSize++;
		}

		is.reset();
		options.inSampleSize = (int) Math.pow(2, sampleSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeStream(is, null, options);
	}
}
