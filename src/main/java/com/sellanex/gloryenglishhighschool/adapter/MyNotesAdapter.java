/*
 * Backs an expandable list in which each note is a group with exactly one child. getGroup and
 * getChild both return the same NotesData, so the collapsed row and the opened row read one
 * object. Group and child views are reused through convertView and refilled on every call. Ids are
 * plain positions and hasStableIds reports false, so the list does not rely on them across data
 * changes.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.NotesData;

import java.util.ArrayList;

/** The stored reminder notes: a group per note (title, lecture and date) that opens on its description and reminder. */
public class MyNotesAdapter extends BaseExpandableListAdapter {

    private final Activity activity;
    private final ArrayList<NotesData> notesDatas;

    public MyNotesAdapter(Activity activity, ArrayList<NotesData> notesDatas) {
        this.activity = activity;
        this.notesDatas = notesDatas;
    }

    @Override
    public int getGroupCount() {
        return notesDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child, the row that holds the note's description and reminder.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return notesDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return notesDatas.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, since each group has a single child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; otherwise inflates without attaching, because
        // the list adds the row itself.
        View v = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.my_notes_group, parent, false);
        NotesData note = notesDatas.get(groupPosition);
        ((TextView) v.findViewById(R.id.note_title)).setText(note.getNote_title());
        ((TextView) v.findViewById(R.id.note_std_div_title)).setText(note.getNote_std_div_title() + "  " + note.getNote_date());
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.my_notes_child, parent, false);
        NotesData note = notesDatas.get(groupPosition);
        ((TextView) v.findViewById(R.id.note_desc)).setText(note.getNote_desc().equals("") ? "No Description Specified." : note.getNote_desc());
        TextView reminder = v.findViewById(R.id.note_reminder);
        // An empty reminder date means the note has no reminder.
        reminder.setVisibility(note.getReminder_date().equals("") ? View.GONE : View.VISIBLE);
        // The text is set whether or not the row is visible; only the line above decides if it
        // shows. Example: date d and time t give "Reminder set for : d t".
        reminder.setText("Reminder set for : " + note.getReminder_date() + " " + note.getReminder_time());
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows take no selection or click.
        return false;
    }
}
