/*
 * list is the displayed list and is shared with the caller, and all is a copy taken from it at
 * construction. filter clears list and refills it from all with the students whose names contain
 * the query, ignoring case.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.StudentsListItem;

import java.util.ArrayList;
import java.util.Locale;

/** The students with fees pending, filtered by name. */
public class StudentsFeesAdapter extends RecyclerView.Adapter<StudentsFeesAdapter.ViewHolder> {

    private final ArrayList<StudentsListItem> list;
    private final ArrayList<StudentsListItem> all;

    public StudentsFeesAdapter(Activity activity, ArrayList<StudentsListItem> list) {
        this.list = list;
        // The copy is needed because filter clears list; filtering over list itself would leave
        // nothing to add back.
        all = new ArrayList<>(list);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView fee_name, fee_amount, fee_fine, fee_total;

        ViewHolder(View v) {
            super(v);
            fee_name = v.findViewById(R.id.fee_name);
            fee_amount = v.findViewById(R.id.fee_amount);
            fee_fine = v.findViewById(R.id.fee_fine);
            fee_total = v.findViewById(R.id.fee_total);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context, with attachToRoot false because RecyclerView adds
        // the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.students_fees_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StudentsListItem s = list.get(position);
        // Example: roll number 3 and name N show "3. N".
        holder.fee_name.setText(s.getRollNo() + ". " + s.getName());
        holder.fee_amount.setText(s.getAmount());
        holder.fee_fine.setText(s.getFine());
        holder.fee_total.setText(s.getTotalamt());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void filter(String text) {
        // An empty query keeps every student, since any name contains "".
        String query = text.toLowerCase(Locale.getDefault());
        list.clear();
        for (StudentsListItem s : all)
            if (s.getName().toLowerCase(Locale.getDefault()).contains(query))
                list.add(s);
        // Notifies the whole set because rows may both vanish and return.
        notifyDataSetChanged();
    }
}
