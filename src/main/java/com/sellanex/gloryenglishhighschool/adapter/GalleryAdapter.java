/*
 * An ArrayAdapter that inflates or reuses a gallery_row for each GalleryData and fills its text
 * fields. It then rebuilds gallery_images with one square ImageView per image name, which Picasso
 * loads from backend_path plus the gallery_path string plus that name.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.GalleryData;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** One gallery album a row: title, date and weekday, description and its pictures, which live under the backend's gallery path. */
public class GalleryAdapter extends ArrayAdapter<GalleryData> {

    public GalleryAdapter(Context context, int resource, ArrayList<GalleryData> galleryDatas) {
        super(context, resource, galleryDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.gallery_row, parent, false);
        GalleryData album = getItem(position);
        ((TextView) row.findViewById(R.id.gallery_title)).setText(album.getTitle());
        ((TextView) row.findViewById(R.id.gallery_date)).setText(album.getDate() + ", " + album.getWeekday_name());
        ((TextView) row.findViewById(R.id.gallery_desc)).setText(album.getDescription());
        LinearLayout images = row.findViewById(R.id.gallery_images);
        // A reused convertView still holds the previous album's pictures, so they are cleared to
        // keep exactly this album's set.
        images.removeAllViews();
        // 120 dp converted to pixels; on a screen with density 2.0 each picture is 240x240 px.
        int size = (int) (120 * getContext().getResources().getDisplayMetrics().density);
        for (String image : album.getImage_list()) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            images.addView(imageView, new LinearLayout.LayoutParams(size, size));
            // The URL is plain concatenation, so backend_path and gallery_path must carry their
            // own separating slashes. loading_image shows until the download completes.
            Picasso.with(getContext()).load(SchoolHelper.backend_path + getContext().getString(R.string.gallery_path) + image)
                    .placeholder(R.drawable.loading_image).into(imageView);
        }
        return row;
    }
}
