package com.neusoft.html;

import android.app.Activity;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.nodes.MebPageEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DebugTmpTest {
	static void dump(LayoutableNode n, String ind) {
		LayoutInfo i = n.getLayoutInfo();
		if (n instanceof com.neusoft.html.layout.nodes.Character) return;
		System.out.println(ind + n.getClass().getSimpleName() + " off=" + n.getOffset() + " len=" + n.getContentLength()
			+ (i == null ? " noinfo" : " x=" + i.getPosX() + " y=" + i.getPosY() + " lw=" + i.getLayoutWidth() + " cw=" + i.getContentWidth() + " ch=" + i.getContentHeight() + " h=" + i.getHeight() + " bt=" + i.getBorderTop()+ " st=" + i.getLayoutStage()));
		List c = n.getChildrenToDraw();
		if (c != null) for (Object o : c) dump((LayoutableNode) o, ind + "  ");
	}
	@Test
	public void dbg() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		HtmlViewer v = new HtmlViewer(a);
		v.setTextSize(10);
		v.setLayoutScale(60, 60, new Margin(5, 5, 5, 5));
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < 6; k++) sb.append("The quick brown fox jumps over the lazy dog near the river bank. ");
		HtmlDocumentRsp doc = v.parseHtmlDocument("<html><head></head><body><p>" + sb + "</p><p style=\"border: 3px solid #ff0000\">Boxed text.</p></body></html>", HtmlParseType.PARSE_MEB_BOOK, false, 0);
		int off = 0;
		while (off < doc.mContentLength) {
		MebPageEntry p = v.nextPage(doc, off);
		System.out.println("page start=" + p.getStartInData() + " end=" + p.getEndInData() + " text=" + p.getPageCharacterContent());
		dump(p, "");
		off = p.getEndInData();
		}
	}
}
