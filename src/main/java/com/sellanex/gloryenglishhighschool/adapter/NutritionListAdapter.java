/*
 * Shows a filterable list. list is the displayed list and is shared with the caller, while all is
 * this adapter's own snapshot of the full data. filter rebuilds list from all and notifies the
 * whole data set, so binding and item count follow the latest query.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.NutritionScoreList;

import java.util.ArrayList;
import java.util.Locale;

/** The class's nutrition list, filtered by student name against a copy of the full list. */
public class NutritionListAdapter extends RecyclerView.Adapter<NutritionListAdapter.ViewHolder> {

    /**
     * Cleared and refilled by filter; the caller's reference sees the same changes.
     */
    private final ArrayList<NutritionScoreList> list;
    /**
     * Taken once, at construction, so later changes to the caller's second list are not seen by
     * filter.
     */
    private final ArrayList<NutritionScoreList> all;

    public NutritionListAdapter(Context context, ArrayList<NutritionScoreList> list, ArrayList<NutritionScoreList> list2) {
        this.list = list;
        // a copy: the caller may pass the same list twice
        all = new ArrayList<>(list2);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nutrition_name, nutrition_details, nutrition_score, nutrition_present;

        ViewHolder(View v) {
            super(v);
            nutrition_name = v.findViewById(R.id.nutrition_name);
            nutrition_details = v.findViewById(R.id.nutrition_details);
            nutrition_score = v.findViewById(R.id.nutrition_score);
            nutrition_present = v.findViewById(R.id.nutrition_present);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrition_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NutritionScoreList n = list.get(position);
        // Example: roll number 12 and name N show "12. N".
        holder.nutrition_name.setText(n.getRollNo() + ". " + n.getStudentName());
        // Example: gender M, age 10, weight 30 and height 140 give "M, 10 yrs, 30 kg, 140 cm".
        holder.nutrition_details.setText(n.getGender() + ", " + n.getAge() + " yrs, " + n.getWeight() + " kg, " + n.getHeight() + " cm");
        holder.nutrition_score.setText(String.valueOf(n.getNutritionScore()));
        holder.nutrition_present.setText("Present: " + n.getTotalPresentCount());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void filter(String text) {
        // Both sides are lower-cased with the default locale, so matching ignores case. An empty
        // query matches every name, because contains("") is true, and restores the full list.
        String query = text.toLowerCase(Locale.getDefault());
        list.clear();
        for (NutritionScoreList n : all)
            if (n.getStudentName().toLowerCase(Locale.getDefault()).contains(query))
                list.add(n);
        // Notifies the whole set, since any number of rows may have come or gone.
        notifyDataSetChanged();
    }
}
