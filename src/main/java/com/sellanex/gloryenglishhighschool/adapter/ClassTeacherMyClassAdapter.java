package com.sellanex.gloryenglishhighschool.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.ExamResultsData;

import java.util.ArrayList;

/**
 * A class's students (roll number, name) or, on the teachers tab, its subject teachers (subject in
 * the roll-number column, teacher name).
 */
public class ClassTeacherMyClassAdapter extends RecyclerView.Adapter<ClassTeacherMyClassAdapter.ViewHolder> {

    /** Set by ClassDetail before it builds any adapter; nothing here reads it. */
    public static boolean flag;

    private final ArrayList<ExamResultsData> datas;

    public ClassTeacherMyClassAdapter(Activity activity, ArrayList<ExamResultsData> datas, boolean tab_flag, String s) {
        this.datas = datas;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView roll_no, stud_name;

        ViewHolder(View v) {
            super(v);
            roll_no = v.findViewById(R.id.roll_no);
            stud_name = v.findViewById(R.id.stud_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_teacher_my_class_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.roll_no.setText(datas.get(position).getRollNo());
        holder.stud_name.setText(datas.get(position).getStudName());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
