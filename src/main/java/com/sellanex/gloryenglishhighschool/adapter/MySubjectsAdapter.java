/*
 * Binds each MySubjectData to a my_subjects_row through a holder that caches the subject and
 * teacher text views, inflating new rows with the context given at construction.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.MySubjectData;

import java.util.ArrayList;

/** Rows of the class's subjects, each with its teacher. */
public class MySubjectsAdapter extends RecyclerView.Adapter<MySubjectsAdapter.ViewHolder> {

    /**
     * Used only to get the inflater when new rows are created.
     */
    private final Context context;
    private final ArrayList<MySubjectData> mySubjectDatas;

    public MySubjectsAdapter(Context context, ArrayList<MySubjectData> mySubjectDatas) {
        this.context = context;
        this.mySubjectDatas = mySubjectDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.my_subjects_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list is read by position on each bind, so it must match getItemCount until the
        // adapter is notified.
        holder.subject_name.setText(mySubjectDatas.get(position).getSubject_name());
        holder.teacher_name.setText(mySubjectDatas.get(position).getTeacher_name());
    }

    @Override
    public int getItemCount() {
        return mySubjectDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView subject_name, teacher_name;

        ViewHolder(View v) {
            super(v);
            subject_name = v.findViewById(R.id.subject_name);
            teacher_name = v.findViewById(R.id.teacher_name);
        }
    }
}
