/*
 * Lists badges in a RecyclerView, drawing each badge image either in colour or in circle-cropped
 * grayscale depending on its status, and opens a badge detail screen on tap. Rows come from the
 * badges_list layout, and onBindViewHolder casts each list element to Badge. The adapter's context
 * is used for the Glide loads and for starting the activity.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.Activity.BadgeDetailsWebviewActivity;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import model.Badge;

public class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.BadgeViewHolder> {

    /**
     * Each element must be a Badge. The constructor swaps in the caller's list directly.
     */
    private List items = new ArrayList();
    Context context;
    public BadgeAdapter(List data, Context context){
        this.items = data;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public BadgeViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.badges_list, parent, false);
        return new BadgeViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder( BadgeViewHolder badgeViewHolder, int i) {
        final Badge badge = (Badge) items.get(i);
        // Grayscale filter for badges whose status is not 1
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes all colour and leaves only luminance.
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        // Only status 1 is shown in colour; any other value, including 0 or a negative number,
        // gets the circle crop and the grayscale filter.
        if (badge.getStatus()!=1) {
            Glide.with(context)
                    .load(badge.getImageUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .into(badgeViewHolder.badgeImage);
            badgeViewHolder.badgeImage.setColorFilter(filter);
        }else{
            Glide.with(context)
                    .load(badge.getImageUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(badgeViewHolder.badgeImage);
            // Clearing the filter matters because holders are recycled: a holder last bound to a
            // grayscale badge would otherwise keep its filter.
            badgeViewHolder.badgeImage.setColorFilter(null);
        }
        badgeViewHolder.badgeTitle.setText(badge.getTitle());
        // The tap extras come from the badge captured at bind time: its title, its id and its
        // based-on type.
        badgeViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BadgeDetailsWebviewActivity.class);
                intent.putExtra("title",badge.getTitle());
                intent.putExtra("badge_id",badge.getBadgeId());
                intent.putExtra("based_on_type",badge.getBasedOnType());
                context.startActivity(intent);
            }
        });
    }
    /**
     * Looks up the image, the title and the clickable container once per inflated row.
     */
    public class BadgeViewHolder extends RecyclerView.ViewHolder {

        ImageView badgeImage;
        TextView badgeTitle;
        LinearLayout parentLayout;
        public BadgeViewHolder(View itemView) {
            super(itemView);
            badgeImage  = itemView.findViewById(R.id.badge_image);
            badgeTitle = itemView.findViewById(R.id.badge_title);
            parentLayout = itemView.findViewById(R.id.parent_layout);
        }
    }
}
