package com.obletec.bplusc.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.ebook.callback.MebCallback;
import com.obletec.bplusc.ebook.model.Chapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a small meb file: a 32-byte header, a file directory (book.ncx, book.opf, datablock.xml)
 * and a data block directory with one block that holds the two chapter files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MebParserTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The chapters are listed out of play order so the test shows they get sorted. The root label
	 * supplies the book title.
	 */
	private static final String NCX = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx><navMap>"
			+ "<navPoint id=\"root\" playOrder=\"0\"><navLabel><text>Test Book</text></navLabel>"
			+ "<navPoint id=\"c2\" playOrder=\"2\"><navLabel><text>Second</text></navLabel><content src=\"c2.html\"/></navPoint>"
			+ "<navPoint id=\"c1\" playOrder=\"1\"><navLabel><text>First</text></navLabel><content src=\"c1.html\"/></navPoint>"
			+ "</navPoint></navMap></ncx>";
	private static final String OPF = "<?xml version=\"1.0\" encoding=\"utf-8\"?><package>"
			+ "<bookname>Test Book</bookname><author>An Author</author><chargeway>章节收费</chargeway></package>";
	private static final String BLOCKS = "<?xml version=\"1.0\" encoding=\"utf-8\"?><items>"
			+ "<item href=\"c1.xml\" blockid=\"7\"/><item href=\"c2.xml\" blockid=\"7\"/></items>";
	private static final String C1 = "<chapter><title>First</title><description>one</description>"
			+ "<body><p>Hello meb.</p></body></chapter>";
	/**
	 * C2 has no description, so it has no description field to read.
	 */
	private static final String C2 = "<chapter><title>Second</title><body><p>Bye.</p></body></chapter>";

	/**
	 * Callbacks are recorded as strings so their order and count can be checked through toString.
	 */
	private final List<String> events = new ArrayList<String>();
	private final List<Chapter> loaded = new ArrayList<Chapter>();

	private final MebCallback callback = new MebCallback() {
		public void onChapterLoaded(Chapter chapter, int index) {
			events.add("loaded " + index);
			loaded.add(chapter);
		}

		public void onError(int code, int index, String path) {
			events.add("error " + code + " " + index);
		}

		public void onChapterStatus(int status, int index, String path) {
			events.add("status " + status);
		}
	};

	/**
	 * Writes the low size bytes of value, least significant first, so le(out, 0x1234, 2) gives
	 * 0x34 then 0x12; higher bits are dropped.
	 */
	private static void le(ByteArrayOutputStream out, int value, int size) {
		for (int i = 0; i < size; i++) {
			out.write((value >> (8 * i)) & 0xff);
		}
	}

	/**
	 * Same little-endian layout as le, but it overwrites bytes already in place; used for header
	 * fields known only after the file is assembled.
	 */
	private static void put(byte[] file, int at, int value, int size) {
		for (int i = 0; i < size; i++) {
			file[at + i] = (byte) ((value >> (8 * i)) & 0xff);
		}
	}

	private File buildMeb() throws Exception {
		Charset utf8 = Charset.forName("utf-8");
		String[] names = { "book.ncx", "book.opf", "datablock.xml" };
		byte[][] files = { NCX.getBytes(utf8), OPF.getBytes(utf8), BLOCKS.getBytes(utf8) };

		// File directory, placed at 32: offsets are relative to the directory.
		ByteArrayOutputStream entries = new ByteArrayOutputStream();
		// The directory starts with two 2-byte fields (count and table size), and each entry is
		// 2+4+4+2 bytes plus its name. That gives 4 + 20 + 20 + 25 = 69, where the first file's
		// data begins, counted from the directory start.
		int dataStart = 4;
		for (int i = 0; i < names.length; i++) {
			dataStart += 2 + 4 + 4 + 2 + names[i].length();
		}
		int at = dataStart;
		for (int i = 0; i < names.length; i++) {
			le(entries, 0, 2);
			le(entries, at, 4);
			le(entries, files[i].length, 4);
			le(entries, names[i].length(), 2);
			// The names are ASCII, so length() equals the byte count written here.
			entries.write(names[i].getBytes("gb2312"));
			at += files[i].length;
		}
		ByteArrayOutputStream dir = new ByteArrayOutputStream();
		le(dir, names.length, 2);
		// This is the size of the whole entry table, not of one entry.
		le(dir, entries.size(), 2);
		entries.writeTo(dir);
		for (int i = 0; i < files.length; i++) {
			dir.write(files[i]);
		}

		// One data block with the two chapter files, after a 64-byte gap behind its entries.
		String[] chapterNames = { "c1.xml", "c2.xml" };
		byte[][] chapters = { C1.getBytes(utf8), C2.getBytes(utf8) };
		// The block has a 6-byte header, and each entry is 2+1+1+24+4+4+2 bytes plus its name, so
		// 44 bytes per "cN.xml". The table ends at 6 + 44 + 44 = 94, and content starts at 158
		// after the gap, counted from the block start.
		int tableEnd = 6;
		for (int i = 0; i < chapterNames.length; i++) {
			tableEnd += 2 + 1 + 1 + 24 + 4 + 4 + 2 + chapterNames[i].length();
		}
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		le(block, 0, 2);
		le(block, chapterNames.length, 2);
		le(block, 0, 2);
		// The gap means the parser has to follow the stored offsets rather than read right after
		// the table.
		int contentAt = tableEnd + 64;
		for (int i = 0; i < chapterNames.length; i++) {
			le(block, 0, 2);
			block.write(0);
			block.write(0);
			byte[] id = new byte[24];
			byte[] cid = "CID0001".getBytes(utf8);
			System.arraycopy(cid, 0, id, 0, cid.length);
			block.write(id);
			le(block, contentAt, 4);
			le(block, chapters[i].length, 4);
			le(block, chapterNames[i].length(), 2);
			block.write(chapterNames[i].getBytes(utf8));
			contentAt += chapters[i].length;
		}
		block.write(new byte[64]);
		for (int i = 0; i < chapters.length; i++) {
			block.write(chapters[i]);
		}

		int dirOffset = 32;
		int dataDirOffset = dirOffset + dir.size();
		// The data block directory is a 4-byte header plus one 10-byte entry (id, offset, size),
		// so the block follows it directly.
		int blockOffset = dataDirOffset + 4 + 10;
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		// These are 32 zero bytes for the header, which is patched below once the offsets are
		// known.
		file.write(new byte[32]);
		dir.writeTo(file);
		le(file, 1, 2);
		le(file, 10, 2);
		// The block id has to be 7 to match blockid in BLOCKS.
		le(file, 7, 2);
		le(file, blockOffset, 4);
		le(file, block.size(), 4);
		block.writeTo(file);
		byte[] bytes = file.toByteArray();
		bytes[6] = 1;
		// The header holds little-endian fields: directory offset at 16, directory size at 20,
		// data block directory offset at 24.
		put(bytes, 16, dirOffset, 4);
		put(bytes, 20, dir.size(), 4);
		put(bytes, 24, dataDirOffset, 4);

		File meb = folder.newFile("book.meb");
		FileOutputStream fos = new FileOutputStream(meb);
		fos.write(bytes);
		fos.close();
		return meb;
	}

	@Test
	public void mebFileIsParsedIntoChaptersAndBlocks() throws Exception {
		File meb = buildMeb();
		MebParser parser = new MebParser(meb.getPath(), callback, RuntimeEnvironment.getApplication());

		assertEquals("Test Book", parser.getBookInfo().name);
		assertEquals("An Author", parser.getBookInfo().author);
		// The chargeway text in OPF is expected to map to 2.
		assertEquals(2, parser.getBookInfo().chargeWay);

		// Chapters come in play order, linked to their neighbours.
		List chapters = parser.getAllChapters();
		assertEquals(2, chapters.size());
		Chapter first = (Chapter) chapters.get(0);
		Chapter second = (Chapter) chapters.get(1);
		assertEquals("c1", first.id);
		assertEquals("First", first.title);
		assertEquals("Test Book", first.bookTitle);
		assertEquals("c2", first.nextId);
		assertEquals("c1", second.prevId);
		assertEquals("c1", parser.getFirstChapterId());

		// A block of the data block directory is read by its name.
		assertEquals(C2, new String(parser.readChapter("c2.xml"), "utf-8"));
		// An unknown name gives null rather than an exception.
		assertNull(parser.readChapter("missing.xml"));

		// Loading a chapter reads its blocks and the fields of its text.
		parser.loadChapter("c1", 3);
		// The index given to loadChapter comes back unchanged in the callback.
		assertEquals("[loaded 3]", events.toString());
		assertEquals(C1, new String(loaded.get(0).content, "utf-8"));
		assertEquals("one", loaded.get(0).description);
		parser.close();
	}

	@Test
	public void missingFileAndChapterAreReported() throws Exception {
		new MebParser(new File(folder.getRoot(), "none.meb").getPath(), callback,
				RuntimeEnvironment.getApplication());
		// A path that does not exist is reported from the constructor with error 100 and index 0.
		assertEquals("[error 100 0]", events.toString());

		events.clear();
		MebParser parser = new MebParser(buildMeb().getPath(), callback, RuntimeEnvironment.getApplication());
		parser.loadChapter("nope", 1);
		// An unknown chapter id gives error 102 with the caller's index, and nothing else: no
		// status and no load.
		assertTrue(events.toString(), events.get(0).startsWith("error 102 1"));
		assertEquals(events.toString(), 1, events.size());

		// A chapter that exists still loads after the missing one.
		events.clear();
		parser.loadChapter("c1", 2);
		assertEquals("[loaded 2]", events.toString());
	}
}
