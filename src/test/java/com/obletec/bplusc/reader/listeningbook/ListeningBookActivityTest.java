package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The listening screen opened offline from its intent extras alone, with no server behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class ListeningBookActivityTest
{
    @Test
    public void showsTheChaptersThePlayerAndTheDescription()
    {
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", "book1");
        intent.putExtra("CHAPTER_ID_TAG", "chapter1");
        intent.putExtra("BOOKNAME_TAG", "The Long Road");
        intent.putExtra("BOOK_DESC_TAG", "A walk across the country.");
        intent.putExtra("COME_FROM_OFFLINE", true);
        intent.putExtra("isonline", false);

        ListeningBookActivity activity = Robolectric.buildActivity(ListeningBookActivity.class, intent).setup().get();
        // Runs what the setup posted to the main looper, so the pager and the chapter list exist
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, activity.pagerAdapter.getCount());
        // Three pages that open on the middle one.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertNotNull(activity.chapterListView);
        // The description is on page 2; idling lets the pager lay that page out before it is read.
        activity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        TextView description = (TextView) activity.findViewById(R.id.description_text);
        assertEquals("A walk across the country.", description.getText().toString());
    }
}
