/*
 * Binds each ExamResultsData to an exam_result_row. Subject name, total marks and result go into
 * fixed views, and one TextView per MarksEvaluationCategory is built at bind time inside
 * categories_ll.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.ExamResultsData;
import com.sellanex.gloryenglishhighschool.dlogic.MarksEvaluationCategory;

import java.util.ArrayList;

/** One row per subject: its marks and grade, and the marks of each evaluation category. */
public class ExamResultDetailAdapter extends RecyclerView.Adapter<ExamResultDetailAdapter.ViewHolder> {

    private final ArrayList<ExamResultsData> examResultsDatas;

    public ExamResultDetailAdapter(Activity activity, ArrayList<ExamResultsData> examResultsDatas) {
        this.examResultsDatas = examResultsDatas;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView subject_name, subject_marks, subject_grade;
        LinearLayout categories_ll;

        ViewHolder(View v) {
            super(v);
            subject_name = v.findViewById(R.id.subject_name);
            subject_marks = v.findViewById(R.id.subject_marks);
            subject_grade = v.findViewById(R.id.subject_grade);
            categories_ll = v.findViewById(R.id.categories_ll);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_result_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExamResultsData e = examResultsDatas.get(position);
        holder.subject_name.setText(e.getSubjectName());
        holder.subject_marks.setText(e.getTotal_marks());
        holder.subject_grade.setText(e.getResult());
        // Rows are recycled, so the category views of the previous subject must be removed first.
        // Without this, a reused row would list both subjects' categories.
        holder.categories_ll.removeAllViews();
        // An empty category list leaves only name, marks and grade. A null list throws a
        // NullPointerException here.
        for (MarksEvaluationCategory c : e.getMarksEvaluationCategories()) {
            TextView t = new TextView(holder.itemView.getContext());
            // Each line reads name: obtained/max. For example, a category "Oral" with 18 of 20
            // shows "Oral: 18/20".
            t.setText(c.getCategoryName() + ": " + c.getMarksObtained() + "/" + c.getMaxMarks());
            holder.categories_ll.addView(t);
        }
    }

    @Override
    public int getItemCount() {
        return examResultsDatas.size();
    }
}
