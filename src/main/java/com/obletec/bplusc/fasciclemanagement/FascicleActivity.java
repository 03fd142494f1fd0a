/*
 * Shows one downloaded fascicle. It reads a DownloadTask from the launching intent and builds a
 * FascicleView from it, which becomes the whole content view. Each lifecycle callback is forwarded
 * to that view before the base class runs. Menu clicks go to the view, and catalog clicks open
 * BookChapterList with the task's fields as intent extras. The task must be in the intent, because
 * onCreate, the title and the chapter list all read its fields without a null check.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.reader.BookChapterList;

public class FascicleActivity extends CMActivity
{
    /**
     * Built in onCreate from downloadData; it is both the content view and the receiver of
     * onRestart, onResume, onStop and onDestroy.
     */
    private FascicleView controller;
    
    /**
     * Deserialized from the "DownloadData" extra and read later by setTitleBarText and
     * openChapterList.
     */
    private DownloadTask downloadData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The task must be loaded before initController, which hands it to the view.
        loadDownloadData();
        initController();
        setContentView(controller);
        setTitleBarText(downloadData.bookId);
        // FLAG_NEEDS_MENU_KEY is looked up by reflection, it may be missing on the running platform
        try
        {
            // getInt(null) reads the static field's value; when the field exists, its flag is
            // added to the window.
            getWindow().addFlags(
                    WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        }
        catch (NoSuchFieldException e)
        {
            // Ignore: the field is not present on this platform
        }
        catch (IllegalAccessException e)
        {
            // Ignore
        }
    }
    
    private void initController()
    {
        controller = new FascicleView(this, downloadData);
    }
    
    private void loadDownloadData()
    {
        downloadData = (DownloadTask) getIntent().getSerializableExtra("DownloadData");
    }
    
    @Override
    protected void onRestart()
    {
        // The view hears each lifecycle event before the base activity does.
        controller.onRestart();
        super.onRestart();
    }
    
    @Override
    protected void onResume()
    {
        controller.onResume();
        super.onResume();
    }
    
    @Override
    protected void onStop()
    {
        controller.onStop();
        super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
        controller.onDestroy();
        super.onDestroy();
    }
    
    @Override
    public void onMenuClickListener()
    {
        controller.refreshMenu();
    }
    
    @Override
    public void onCatalogClickListener()
    {
        openChapterList();
    }
    
    private void openChapterList()
    {
        // Any chapter list already open is finished first, so only the new one remains.
        if (BookChapterList.getInstance() != null)
        {
            BookChapterList.getInstance().finish();
        }
        Intent intent = new Intent(this, BookChapterList.class);
        // Each extra is put only when its source is non-empty, so the list sees a missing key
        // rather than an empty string; the keys do not match the field names, e.g. chapterId goes
        // under CONTENT_TYPE_TAG and author under BIG_LOGO_TAG.
        if (null != downloadData.contentId && downloadData.contentId.length() > 0)
        {
            intent.putExtra("CONTENT_ID_TAG", downloadData.contentId);
        }
        if (null != downloadData.chapterId && downloadData.chapterId.length() > 0)
        {
            intent.putExtra("CONTENT_TYPE_TAG", downloadData.chapterId);
        }
        if (null != downloadData.bookId && downloadData.bookId.length() > 0)
        {
            intent.putExtra("BOOK_NAME_TAG", downloadData.bookId);
        }
        // String.valueOf does not return null, so this extra is skipped only when the text of
        // status is empty.
        if (null != String.valueOf(downloadData.status)
                && String.valueOf(downloadData.status).length() > 0)
        {
            intent.putExtra("CHARGE_MODE_TAG", String.valueOf(downloadData.status));
        }
        if (null != downloadData.author && downloadData.author.length() > 0)
        {
            intent.putExtra("BIG_LOGO_TAG", downloadData.author);
        }
        // The text inside the last pair of parentheses in path is sent as authorName.
        String downloadFlg = extractBracketText(downloadData.path);
        if (null != downloadFlg && downloadFlg.length() > 0)
        {
            intent.putExtra("authorName", downloadFlg);
        }
        if (null != downloadData.resource && downloadData.resource.length() > 0)
        {
            intent.putExtra("description", downloadData.resource);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }
    
    private String extractBracketText(String str)
    {
        String result = null;
        // Both indexes are the last occurrences; if ")" comes before "(", or the path is null,
        // the result stays null.
        int leftIndex = str == null ? -1 : str.lastIndexOf("(");
        int rightIndex = str == null ? -1 : str.lastIndexOf(")");
        if (leftIndex != -1 && rightIndex > leftIndex)
        {
            // Worked example: "a(b(c))" gives a left index of 3 and a right index of 6, so the
            // result is "c)".
            result = str.substring(leftIndex + 1, rightIndex);
        }
        return result;
    }
}
