package com.obletec.bplusc.reader.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.CountDownLatch;

import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing by SMS hands the text and the recipient to SendSMSService; without a recipient nothing
 * is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSMSActivityTest
{
    private ShareSMSActivity open()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareSMSActivity.class);
        intent.putExtra("content", "Read this book ");
        intent.putExtra("shareObj", "10");
        intent.putExtra("url", "http://127.0.0.1:1/b/7");
        return Robolectric.buildActivity(ShareSMSActivity.class, intent).setup().get();
    }

    @Test
    public void typedNumberGetsTheShareTextBySms()
    {
        ShareSMSActivity activity = open();
        EditText recipient = (EditText) activity.findViewById(R.id.contact_edittext);
        recipient.setText("13800000000");
        shadowOf(activity).setCurrentFocus(recipient);
        activity.findViewById(R.id.share_sms_send).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SendSMSService.class.getName(), service.getComponent().getClassName());
        assertEquals("13800000000", service.getStringExtra("contact"));
        assertEquals("Read this book http://127.0.0.1:1/b/7", service.getStringExtra("shareContent"));
    }

    /** The phone's contacts: one contact whose number is stored with spaces. */
    public static class PhoneContacts extends ContentProvider
    {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate()
        {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE phone (display_name TEXT, data1 TEXT, photo_id TEXT, sort_key TEXT)");
            db.execSQL("INSERT INTO phone VALUES ('Li Lei', '138 0013 8000', NULL, 'Li Lei')");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
        {
            return db.query("phone", projection, selection, args, null, null, null);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** The same contacts, where the search for "Li" takes until the test lets it end. */
    public static class SlowContacts extends PhoneContacts
    {
        static final CountDownLatch searchForLi = new CountDownLatch(1);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
        {
            while (args != null && args[0].equals("%Li%") && searchForLi.getCount() > 0) {
                try { searchForLi.await(); } catch (InterruptedException e) { } // a query runs on when interrupted
            }
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }

    private ContactsActivity openPicker(Class<? extends ContentProvider> phone) throws Exception
    {
        Robolectric.setupContentProvider(phone, ContactsContract.AUTHORITY);
        ShareSMSActivity share = open();
        share.findViewById(R.id.select_contact).performClick();
        Intent picker = shadowOf(share).getNextStartedActivityForResult().intent;
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, picker).setup().get();
        for (int i = 0; i < 100 && contacts.contactAdapter.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return contacts;
    }

    @Test
    public void searchReplacedByNewerInputShowsNothing() throws Exception
    {
        ContactsActivity contacts = openPicker(SlowContacts.class);
        contacts.searchInput.setText("Li");
        contacts.searchInput.setText("Lx");
        for (int i = 0; i < 100 && contacts.emptyView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SlowContacts.searchForLi.countDown();
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, contacts.emptyView.getVisibility());
        assertEquals(View.GONE, contacts.searchResultLayout.getVisibility());
    }

    @Test
    public void pickerSearchFindsANumberStoredWithSpaces() throws Exception
    {
        ContactsActivity contacts = openPicker(PhoneContacts.class);
        contacts.searchInput.setText("13800138000");
        for (int i = 0; i < 100 && contacts.searchResultLayout.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, contacts.searchResultLayout.getVisibility());
        assertEquals(1, contacts.searchAdapter.getCount());
    }

    @Test
    public void noRecipientOrBadNumberIsRefused()
    {
        ShareSMSActivity activity = open();
        activity.findViewById(R.id.share_sms_send).performClick();
        assertEquals(activity.getString(R.string.share_sms_no_receiver), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.contact_edittext)).setText("12345");
        activity.findViewById(R.id.share_sms_send).performClick();
        assertEquals(activity.getString(R.string.share_sms_wrong_receiver), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
