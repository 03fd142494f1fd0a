package com.obletec.bplusc.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

/**
 * 选择一个联系人电话：返回 RESULT_OK 及 PICKER_CONTACT_NAME、PICKER_CONTACT_NUMBER；
 * 未选或读不到号码时返回 RESULT_CANCELED。
 */
public class PickContactsNew20 extends Activity
{
    public static final String EXTRA_NAME = "PICKER_CONTACT_NAME";

    public static final String EXTRA_NUMBER = "PICKER_CONTACT_NUMBER";

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The picker starts only on first creation. After a recreation its answer is still
        // awaited, and starting it again would open a second picker.
        if (savedInstanceState == null)
        {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker may return no intent at all.
        Uri uri = data == null ? null : data.getData();
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || uri == null)
        {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Column 0 is the display name and column 1 the number, as read below.
        Cursor cursor = getContentResolver().query(uri, new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
        Intent result = null;
        if (cursor != null)
        {
            // Only the first row is used. A row without a number counts as not picked, while the
            // name may be null. A null cursor also ends as RESULT_CANCELED.
            if (cursor.moveToFirst() && cursor.getString(1) != null)
            {
                result = new Intent();
                result.putExtra(EXTRA_NAME, cursor.getString(0));
                result.putExtra(EXTRA_NUMBER, cursor.getString(1));
            }
            cursor.close();
        }
        setResult(result == null ? RESULT_CANCELED : RESULT_OK, result);
        finish();
    }
}
