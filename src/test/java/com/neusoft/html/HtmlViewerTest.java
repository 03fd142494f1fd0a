package com.neusoft.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.neusoft.content.model.Content;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a small chapter on a 60x60 view with 5px margins and 10px text. With Robolectric's
 * legacy graphics every character is 1px wide, so a line holds 50 characters (30 after the
 * first-line indent of two font sizes) and a page holds five 10px lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HtmlViewerTest {
	private static final String WORDS = "The quick brown fox jumps over the lazy dog near the river bank. ";
	private static final String BOXED = "Boxed text.";
	private HtmlViewer viewer;
	private String imagePath;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		viewer = new HtmlViewer(activity);
		viewer.setTextSize(10);
		viewer.setLayoutScale(60, 60, new Margin(5, 5, 5, 5));
	}

	private static String paragraph() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			sb.append(WORDS);
		}
		return sb.toString();
	}

	private HtmlDocumentRsp parse() throws Exception {
		File image = File.createTempFile("pic", ".png");
		image.deleteOnExit();
		FileOutputStream out = new FileOutputStream(image);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		imagePath = image.getPath();
		String html = "<html><head><title>t</title></head><body><p>" + paragraph()
				+ "</p><p style=\"border: 3px solid #ff0000\">" + BOXED + "</p><p><img src=\"" + imagePath
				+ "\" width=\"40\" height=\"20\"/></p></body></html>";
		return viewer.parseHtmlDocument(html, HtmlParseType.PARSE_MEB_BOOK, false, 0);
	}

	private List<MebPageEntry> allPages(HtmlDocumentRsp doc) {
		List<MebPageEntry> pages = new ArrayList<MebPageEntry>();
		int offset = 0;
		while (offset < doc.mContentLength) {
			MebPageEntry page = viewer.nextPage(doc, offset);
			assertTrue("page must advance", page.getEndInData() > offset);
			pages.add(page);
			offset = page.getEndInData();
		}
		return pages;
	}

	@Test
	public void chapterIsLaidOutIntoPagesAndDrawn() throws Exception {
		HtmlDocumentRsp doc = parse();
		assertEquals(paragraph().length() + BOXED.length() + 1, doc.mContentLength);

		List<MebPageEntry> pages = allPages(doc);
		assertEquals(3, pages.size());
		StringBuilder all = new StringBuilder();
		for (MebPageEntry page : pages) {
			all.append(page.getPageCharacterContent());
		}
		// Every character is on exactly one page; only spaces at line ends are left out.
		assertEquals((paragraph() + BOXED).replace(" ", ""), all.toString().replace(" ", ""));

		MebPageEntry first = pages.get(0);
		List<LineEntry> lines = new ArrayList<LineEntry>();
		collectLines(first, lines);
		assertEquals(5, lines.size());
		// The first line is indented by two font sizes, the others start at the margin.
		assertEquals(25f, lines.get(0).getLayoutInfo().getPosX(), 0.01f);
		assertEquals(5f, lines.get(1).getLayoutInfo().getPosX(), 0.01f);
		for (int i = 0; i < lines.size(); i++) {
			LineEntry line = lines.get(i);
			assertEquals(5f + 10 * i, line.getLayoutInfo().getPosY(), 0.01f);
			List units = line.pickUpUnitNodes();
			LayoutableNode last = (LayoutableNode) units.get(units.size() - 1);
			assertTrue(last.getLayoutInfo().getPosX() + last.getLayoutInfo().getWidth() <= 55.01f);
			// A line breaks between words only.
			int end = line.getOffset() + line.getContentLength();
			char lastChar = paragraph().charAt(end - 1);
			assertTrue("word split at " + end, lastChar == ' ' || paragraph().charAt(end) == ' ');
		}

		// Drawing the page draws its characters where they were laid out.
		Canvas canvas = new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		viewer.setPageEntry(first);
		viewer.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		StringBuilder drawn = new StringBuilder();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			drawn.append(shadow.getDrawnTextEvent(i).text);
		}
		assertEquals(first.getPageCharacterContent(), drawn.toString());
		assertEquals(25f, shadow.getDrawnTextEvent(0).x, 0.01f);
		assertEquals(15f, shadow.getDrawnTextEvent(0).y, 0.01f);

		// The last page draws the red border around the boxed paragraph.
		Canvas lastCanvas = new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		viewer.setPageEntry(pages.get(2));
		viewer.draw(lastCanvas);
		ShadowCanvas lastShadow = shadowOf(lastCanvas);
		int red = 0;
		for (int i = 0; i < lastShadow.getRectPaintHistoryCount(); i++) {
			if (lastShadow.getDrawnRect(i).paint.getColor() == Color.RED) {
				red++;
			}
		}
		assertEquals(4, red);
		// and the image, scaled into its 40x20 box below the boxed paragraph.
		String description = lastShadow.getDescription();
		assertTrue(description, description.contains(imagePath));
		assertTrue(description, description.contains("at (10,21) with height=20 and width=40"));
	}

	@Test
	public void previousPageEndsWhereTheNextOneStarts() throws Exception {
		HtmlDocumentRsp doc = parse();
		List<MebPageEntry> pages = allPages(doc);
		MebPageEntry second = pages.get(1);
		MebPageEntry back = viewer.prePage(doc, second.getStartInData());
		assertEquals(second.getStartInData(), back.getEndInData());
		assertEquals(pages.get(0).getPageCharacterContent(), back.getPageCharacterContent());
	}

	@Test
	public void previousPageFromPastTheEndIsTheLastPage() throws Exception {
		HtmlDocumentRsp doc = parse();
		MebPageEntry last = viewer.prePage(doc, doc.mContentLength);
		MebPageEntry past = viewer.prePage(doc, doc.mContentLength + 5);
		assertEquals(last.getPageCharacterContent(), past.getPageCharacterContent());
		assertEquals(last.getStartInData(), past.getStartInData());
		assertEquals(last.getEndInData(), past.getEndInData());
	}

	@Test
	public void viewerWithoutBackgroundDrawsItsPageInItsParent() throws Exception {
		MebPageEntry first = allPages(parse()).get(0);
		FrameLayout screen = new FrameLayout(viewer.getContext());
		screen.addView(viewer);
		int exactly = View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY);
		screen.measure(exactly, exactly);
		screen.layout(0, 0, 60, 60);
		viewer.setPageEntry(first);
		Canvas canvas = new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		screen.draw(canvas);
		assertEquals(first.getPageCharacterContent().length(), shadowOf(canvas).getTextHistoryCount());
	}

	@Test
	public void stylesAlignTheLineAndColourTheText() {
		String html = "<html><head></head><body><p style=\"text-align:center; margin:4px 0\">ab<span "
				+ "style=\"color:#00ff00\">cd</span></p></body></html>";
		HtmlDocumentRsp doc = viewer.parseHtmlDocument(html, HtmlParseType.PARSE_MEB_BOOK, false, 0);
		MebPageEntry page = viewer.nextPage(doc, 0);
		List<LineEntry> lines = new ArrayList<LineEntry>();
		collectLines(page, lines);
		assertEquals(1, lines.size());
		// Four 1px characters centred in the 30px left after the indent, 4px below the top.
		List units = lines.get(0).pickUpUnitNodes();
		assertEquals(25f + 13f, ((LayoutableNode) units.get(0)).getLayoutInfo().getPosX(), 0.01f);
		assertEquals(9f, lines.get(0).getLayoutInfo().getPosY(), 0.01f);

		Canvas canvas = new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		viewer.setPageEntry(page);
		viewer.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		assertEquals(4, shadow.getTextHistoryCount());
		assertEquals(Color.BLACK, shadow.getDrawnTextEvent(1).paint.getColor());
		assertEquals("c", shadow.getDrawnTextEvent(2).text);
		assertEquals(Color.GREEN, shadow.getDrawnTextEvent(2).paint.getColor());
	}

	@Test
	public void plainTextIsLaidOutByParagraph() {
		final String text = "First line\nSecond\n";
		Content chunk = new Content() {
			public String getText() {
				return text;
			}

			public int getStart() {
				return 100;
			}

			public int getLength() {
				return text.length();
			}
		};
		final List<Boolean> requests = new ArrayList<Boolean>();
		MebPageEntry page = viewer.layoutParagraph(chunk, true, false, new HtmlViewerObserver() {
			public Content requestContent(boolean forward) {
				requests.add(forward);
				return null;
			}
		});
		List<LineEntry> lines = new ArrayList<LineEntry>();
		collectLines(page, lines);
		// Each paragraph starts a new indented line; the offsets follow the chunk's.
		assertEquals(2, lines.size());
		assertEquals(100, lines.get(0).getOffset());
		assertEquals(111, lines.get(1).getOffset());
		assertEquals(25f, lines.get(1).getLayoutInfo().getPosX(), 0.01f);
		assertEquals("[true]", requests.toString());
		assertEquals(100, page.getOffset());
		assertEquals(text.length(), page.getContentLength());
	}

	private static void collectLines(LayoutableNode node, List<LineEntry> lines) {
		if (node instanceof LineEntry) {
			lines.add((LineEntry) node);
			return;
		}
		List children = node.getChildrenToDraw();
		if (children != null) {
			for (Object child : children) {
				collectLines((LayoutableNode) child, lines);
			}
		}
	}
}
