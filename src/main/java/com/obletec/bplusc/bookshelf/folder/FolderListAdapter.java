package com.obletec.bplusc.bookshelf.folder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.model.FolderRecord;
import com.zensario.client.R;

/**
 * The folders of the folder dialog; the folder the book is in is marked.
 */
class FolderListAdapter extends BaseAdapter
{
    final FolderSelectDialog dialog;

    FolderListAdapter(FolderSelectDialog dialog)
    {
        this.dialog = dialog;
    }

    public int getCount()
    {
        return dialog.folders.size();
    }

    public Object getItem(int position)
    {
        return dialog.folders.get(position);
    }

    public long getItemId(int position)
    {
        // The position serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        FolderViewHolder holder;
        // New lines are built in code, and the holder rides in the view's tag so recycled lines
        // reuse it.
        if (convertView == null)
        {
            LinearLayout line = new LinearLayout(dialog.context);
            holder = new FolderViewHolder();
            holder.nameText = new TextView(dialog.context);
            holder.nameText.setId(R.id.name);
            holder.checkIcon = new ImageView(dialog.context);
            holder.checkIcon.setId(R.id.icon);
            line.addView(holder.nameText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            line.addView(holder.checkIcon);
            line.setTag(holder);
            convertView = line;
        }
        // The holder is read back from the tag for new and recycled lines alike.
        holder = (FolderViewHolder) convertView.getTag();
        FolderRecord folder = (FolderRecord) dialog.folders.get(position);
        holder.nameText.setText(folder.folderName);
        // A line is marked only in single-select mode, when its folderId equals
        // dialog.currentFolderName.
        boolean current = !dialog.multiSelect && folder.folderId.equals(dialog.currentFolderName);
        // Visibility is set on every bind so that a recycled line doesn't keep an old mark.
        holder.checkIcon.setVisibility(current ? View.VISIBLE : View.GONE);
        if (current)
        {
            holder.checkIcon.setBackgroundResource(R.drawable.local_bookshelf_folder_selected);
            // The marked line's holder is kept on the dialog.
            dialog.viewHolder = holder;
        }
        return convertView;
    }
}
