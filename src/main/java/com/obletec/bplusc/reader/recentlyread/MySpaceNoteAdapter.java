/*
 * Expandable list adapter over a list of BookNoteGroup objects: each group row shows the group
 * name with an open or closed indicator, and the group's notes are child rows drawn by
 * BookNoteItem. Group and child views are recycled through the view's tag, and each bind reapplies
 * backgrounds and colors, so recycled views are restyled every time. The list is held by reference
 * from the caller, and release drops it along with the context and inflater.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteGroup;
import com.obletec.bplusc.reader.book.booknote.BookNoteItem;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

import java.util.ArrayList;

public class MySpaceNoteAdapter extends BaseExpandableListAdapter {
    private Context context;
    ArrayList noteGroups;
    private LayoutInflater inflater;
    final RecentlyReadFragment owner;

    public MySpaceNoteAdapter(RecentlyReadFragment host, Context context, ArrayList list) {
        owner = host;
        this.context = context;
        // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        noteGroups = list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (noteGroups == null) {
            return null;
        }
        // Returns null after release or when the group index is past the end of the list; the
        // child index goes straight to getNote.
        return groupPosition < noteGroups.size() ? ((BookNoteGroup) noteGroups.get(groupPosition)).getNote(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, e.g. group 2, child 5 gives 2005; ids stay distinct
        // only while every group has fewer than 1000 children.
        return (long) (groupPosition * 1000 + childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        BookNoteItem bookNoteItem;
        if (convertView == null) {
            bookNoteItem = new BookNoteItem(context);
            // The item is its own tag, so a recycled convertView hands back the same BookNoteItem.
            bookNoteItem.setTag(bookNoteItem);
        } else {
            bookNoteItem = (BookNoteItem) convertView.getTag();
        }

        bookNoteItem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.boolist_list_item_bg));
        bookNoteItem.lineView.setBackgroundColor(context.getResources().getColor(R.color.myspace_note_underline_color));
        bookNoteItem.bindNote((BookNote) getChild(groupPosition, childPosition));
        return bookNoteItem;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((BookNoteGroup) noteGroups.get(groupPosition)).getNoteCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Groups are read directly from noteGroups in getGroupView, so no group object is returned
        // here.
        return null;
    }

    @Override
    public int getGroupCount() {
        return noteGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View tempView;
        if (convertView == null) {
            tempView = this.inflater.inflate(R.layout.myspace_note_group, null);
            // The inflated row is its own tag, so the recycled view is returned unchanged.
            tempView.setTag(tempView);
        } else {
            tempView = (View) convertView.getTag();
        }

        ImageView indicatorView = (ImageView) tempView.findViewById(R.id.groupIndicator);
        if (isExpanded) {
            indicatorView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.expandlist_open));
        } else {
            indicatorView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.expandlist_close));
        }

        TextView groupText = (TextView) tempView.findViewById(R.id.myspace_note_group_item_data);
        groupText.setVisibility(View.VISIBLE);
        tempView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.boolist_list_item_bg));

        groupText.setTextColor(ResourceManager.getColorResource(R.color.Unite_Black_Text));

        groupText.setText(((BookNoteGroup) noteGroups.get(groupPosition)).getName());
        return tempView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Drops the context, inflater and list; afterwards getChild returns null, but getGroupCount
     * and getChildrenCount still read noteGroups, so the adapter must no longer be attached to a
     * list at that point.
     */
    public void release() {
        context = null;
        inflater = null;
        noteGroups = null;
    }
}
