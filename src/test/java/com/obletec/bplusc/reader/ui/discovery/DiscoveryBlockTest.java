package com.obletec.bplusc.reader.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.web.CommonWebPage;
import com.zensario.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A block of the discovery tab opens what it points at when tapped. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryBlockTest
{
    /**
     * This builds a category with a single item whose jump type decides what a tap opens. Here "2"
     * opens a book, "1" a web page and "7" nothing.
     */
    private static HotCategory banner(String jumpType, String contentId)
    {
        JumpParams params = new JumpParams();
        params.contentId = contentId;
        HotContentData item = new HotContentData();
        item.setTitle("River Tales");
        item.setJumpType(jumpType);
        item.setJumpParams(params);
        List<HotContentData> contents = new ArrayList<HotContentData>();
        contents.add(item);
        HotCategory category = new HotCategory();
        category.setContents(contents);
        return category;
    }

    @Before
    public void setUp()
    {
        // the discovery tab runs in the main screen, which has bound the content service by then
        ServerFixture.bindMainService(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bookBlockOpensTheBookInTheReader()
    {
        // A bare activity hosts the block, so only the block's own click handling is exercised.
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        AdBannerBlock block = new AdBannerBlock(tab, banner("2", "b1"));

        block.contentView.performClick();

        Intent started = shadowOf(tab).getNextStartedActivity();
        assertEquals(BookReader.class.getName(), started.getComponent().getClassName());
        assertEquals("b1", started.getStringExtra("CONTENT_ID_TAG"));
    }

    @Test
    public void webPageBlockOpensItsPage()
    {
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        // With no content id, the page URL is set directly on the item's jump params.
        HotCategory page = banner("1", null);
        ((HotContentData) page.getContents().get(0)).getJumpParams().url = "http://127.0.0.1/p/river.jsp";
        AdBannerBlock block = new AdBannerBlock(tab, page);

        block.contentView.performClick();

        Intent started = shadowOf(tab).getNextStartedActivity();
        assertEquals(CommonWebPage.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/p/river.jsp", started.getStringExtra("URL"));
    }

    @Test
    public void textOnlyBlockOpensNothing()
    {
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        AdBannerBlock block = new AdBannerBlock(tab, banner("7", "b1"));

        block.contentView.performClick();

        assertNull(shadowOf(tab).getNextStartedActivity());
        // Jump type "7" starts nothing and only shows a toast.
        assertEquals(tab.getString(R.string.discovery_jump_type_inexistence_toast), ShadowToast.getTextOfLatestToast());
    }
}
