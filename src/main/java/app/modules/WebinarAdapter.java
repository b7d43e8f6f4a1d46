/*
 * Lists trainings in a RecyclerView with a title, a formatted creation date and an image, and on
 * tap opens the module document screen for that training's module. onBindViewHolder reads each
 * element as a Training and writes its title, creation time and subtitle into adapter fields that
 * every bind overwrites. It also creates a new ImageLoader for each row to show the picture.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import util.AppUtils;
import garmevo.infogeonlib.Activity.ModuleDocumentShowcaseActivity;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import java.util.ArrayList;
import java.util.List;

import model.Training;

public class WebinarAdapter extends RecyclerView.Adapter<WebinarAdapter.WebinarViewHolder>{

    private List items = new ArrayList();
    Context context;
    /**
     * These fields are shared across all rows and reset on each bind, so they only hold the values
     * of the most recently bound training.
     */
    String title,subtitle;
    Long createdOn;

    public WebinarAdapter(List data, Context context){
        this.context = context;
        this.items = data;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public WebinarViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.webinar_data_list, parent, false);
        return new WebinarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WebinarViewHolder holder, int i) {
        final Training training = (Training) items.get(i);

        title = ((Training) items.get(i)).getTitle();
        // getCreatedOn() must be a decimal long string, or Long.parseLong throws
        // NumberFormatException and the bind fails.
        createdOn = Long.parseLong(((Training) items.get(i)).getCreatedOn());
        subtitle = ((Training) items.get(i)).getSubtitle();

        holder.moduleNameText.setText(title);
        // The displayed date is formatted from the original string, not from the parsed createdOn.
        holder.createdOnText.setText(AppUtils.formatDate(((Training) items.get(i)).getCreatedOn()));
        ImageLoader imageLoader = new ImageLoader(context,true);
        imageLoader.display(training.getImageUrl(), holder.moduleImage,200);

        // The tap uses the training captured at bind time and passes only its module id, as mid.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ModuleDocumentShowcaseActivity.class);
                intent.putExtra("mid",training.getModuleId());
                context.startActivity(intent);

            }
        });

    }


    public class WebinarViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextView createdOnText,moduleNameText;
        LinearLayout parentLayout;
        ImageView moduleImage;
        public WebinarViewHolder(View view) {
            super(view);

            createdOnText = view.findViewById(R.id.created_onTV);
            moduleNameText = view.findViewById(R.id.module_name);
            moduleImage = view.findViewById(R.id.moduleImg);
            parentLayout = view.findViewById(R.id.parentLL);

        }
    }

}
