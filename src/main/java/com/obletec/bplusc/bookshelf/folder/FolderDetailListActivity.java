package com.obletec.bplusc.bookshelf.folder;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookshelfAdapter;

/**
 * The books of one folder ("folderId", "folderName" in the intent), shown and opened as on the
 * shelf.
 */
public class FolderDetailListActivity extends CMActivity
{
    String folderId;

    FolderBookLoader bookLoader;

    /**
     * The adapter owns the list view that goes into the layout, and it is released in onDestroy.
     */
    BookshelfAdapter shelfController;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        folderId = getIntent().getStringExtra("folderId");
        bookLoader = new FolderBookLoader(this);
        shelfController = new BookshelfAdapter(this, new FolderDetailListProvider(this), new FolderDetailCallback(this));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("folderName"));
        root.addView(title);
        // A height of 0 with weight 1 lets the list take all the height left under the title.
        root.addView(shelfController.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The shelf is listed again on every resume, so moves or deletes made elsewhere show up.
        shelfController.refreshShelf();
    }

    @Override
    protected void onDestroy()
    {
        // Released before the activity's own teardown in super.onDestroy.
        shelfController.release();
        super.onDestroy();
    }
}
