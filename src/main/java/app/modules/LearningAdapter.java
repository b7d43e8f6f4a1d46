/*
 * Renders home-screen learning tiles, where each HomeCard's type string picks a fixed title, a
 * bundled icon and the activity a tap opens. Rows come from the learning_adapter layout and are
 * filled in onBindViewHolder, which compares the type against seven known strings in turn. Glide
 * loads the local drawable with a shared placeholder, and the click listener starts the chosen
 * activity from the adapter's context.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.Activity.DocumentShareActivity;
import garmevo.infogeonlib.Activity.HomePageActivity;
import garmevo.infogeonlib.Activity.LearningPathwayActivity;
import garmevo.infogeonlib.Activity.LiveTrainingListActivity;
import garmevo.infogeonlib.Activity.ModuleAllListActivity;
import garmevo.infogeonlib.Activity.ShowcaseListActivity;
import garmevo.infogeonlib.Activity.ThemesListActivity;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import model.HomeCard;

public class LearningAdapter extends RecyclerView.Adapter<LearningAdapter.LearningViewHolder> {

    /**
     * Each element must be a HomeCard, since binding casts it without a check.
     */
    private List items = new ArrayList();
    Context context;
    public LearningAdapter(List data, Context context){
        this.items = data;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inflates against the parent without attaching, so the row gets the parent's layout params
     * and RecyclerView attaches it later.
     */
    @Override
    public LearningViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.learning_adapter, parent, false);
        return new LearningViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LearningViewHolder learningViewHolder, int i) {
        // getType() must not return null, because every branch calls equals on it. Matching is
        // exact and case-sensitive. A type that matches none of the seven strings sets nothing, so
        // the row keeps whatever title, icon and listener its holder had before.
        final HomeCard item = (HomeCard)items.get(i);
        // A "channel" tile opens the home page with bottom_pos 1 rather than a separate list
        // screen.
        if(item.getType().equals("channel")){
            learningViewHolder.titleText.setText("Channels");
            // Glide loads the bundled drawable asynchronously and shows the channels placeholder
            // until it is ready; every type uses the same placeholder.
            Glide.with(context)
                    .load(R.drawable.ic_channels_learning)
                    .placeholder(R.drawable.channels_default_image)
                    .into(learningViewHolder.icon);
            // Each branch sets a new listener, which replaces the one from the holder's previous
            // bind.
            learningViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HomePageActivity.class);
                    intent.putExtra("bottom_pos",1);
                    context.startActivity(intent);

                }
            });
        }else if(item.getType().equals("module")){
            // A "module" tile opens the full module list with completed set to false.
            learningViewHolder.titleText.setText("Modules");
            Glide.with(context)
                    .load(R.drawable.ic_modules_learning)
                    .placeholder(R.drawable.channels_default_image)
                    .into(learningViewHolder.icon);
            learningViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ModuleAllListActivity.class);
                    intent.putExtra("completed",false);
                    context.startActivity(intent);

                }
            });
        }else if(item.getType().equals("contest")){
            // Type "contest" is labelled Video Contest and opens the showcase list with no extras.
            learningViewHolder.titleText.setText("Video Contest");
            Glide.with(context)
                    .load(R.drawable.ic_video_contests_learning)
                    .placeholder(R.drawable.channels_default_image)
                    .into(learningViewHolder.icon);
            learningViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShowcaseListActivity.class);
                    context.startActivity(intent);

                }
            });
        }else if(item.getType().equals("learningPathway")){
            // The "learningPathway" tile passes no extras to its activity.
            learningViewHolder.titleText.setText("Learning Pathway");
            Glide.with(context)
                    .load(R.drawable.learning_pathway)
                    .placeholder(R.drawable.channels_default_image)
                    .into(learningViewHolder.icon);
            learningViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, LearningPathwayActivity.class);
                    context.startActivity(intent);

                }
            });
        }else if(item.getType().equals("share")){
            // Type "share" appears as Easy Share and opens the document share screen.
            learningViewHolder.titleText.setText("Easy Share");
            Glide.with(context)
                    .load(R.drawable.ic_easy_share_learning)
                    .placeholder(R.drawable.channels_default_image)
                    .into(learningViewHolder.icon);
            learningViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DocumentShareActivity.class);
                    context.startActivity(intent);

                }
            });
        }else if(item.getType().equals("themes")){
            // The "themes" tile opens the themes list without extras.
            learningViewHolder.titleText.setText("Themes");
            Glide.with(context)
                    .load(R.drawable.ic_learning_themes)
                    .placeholder(R.drawable.channels_default_image)
                    .into(learningViewHolder.icon);
            learningViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ThemesListActivity.class);
                    context.startActivity(intent);

                }
            });
        }else if(item.getType().equals("live_learning")){
            // Type "live_learning" opens the live training list.
            learningViewHolder.titleText.setText("Live Learning");
            Glide.with(context)
                    .load(R.drawable.ic_live_learning)
                    .placeholder(R.drawable.channels_default_image)
                    .into(learningViewHolder.icon);
            learningViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, LiveTrainingListActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Holds the icon, the title and the clickable container, looked up once when the row is
     * inflated.
     */
    public class LearningViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView titleText;
        LinearLayout parentLayout;

        public LearningViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.learning_image);
            titleText = itemView.findViewById(R.id.learning_topic_tv);
            parentLayout = itemView.findViewById(R.id.parentll);
        }
    }
}
