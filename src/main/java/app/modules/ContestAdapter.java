/*
 * Binds a list of ShowcaseEntry items into RecyclerView rows inflated from the contest_list
 * layout, showing each entry's name, its date and an image. Tapping a row opens
 * ModuleDocumentShowcaseActivity with the entry's module id. The generic onBindViewHolder casts to
 * ContestViewHolder, which holds because onCreateViewHolder only creates that type.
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

import garmevo.infogeonlib.Activity.ModuleDocumentShowcaseActivity;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import app.image.ImageLoader;
import model.ShowcaseEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContestAdapter extends RecyclerView.Adapter {

    private List items;
    Context context;
    /**
     * Overwritten on each bind, so after binding these hold only the most recently bound row's
     * values.
     */
    Long timestamp;
    String name;


    public ContestAdapter(List items, Context context) {
        this.items = new ArrayList();
        this.context = context;
        this.items = items;
    }

    /**
     * Formats milliseconds since the epoch with the default locale and time zone; 86,400 s becomes
     * 86,400,000 ms, shown as Jan 02 1970 in UTC.
     */
    public String formatDate(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy");
        String date = dateFormat.format(new Date(timestamp));
        return date;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ContestViewHolder) holder,position);
    }

    public void onBindViewHolder(ContestViewHolder holder, int position) {

        ShowcaseEntry entry = (ShowcaseEntry) items.get(position);

        name = ((ShowcaseEntry) items.get(position)).getName();
        // Long.parseLong throws NumberFormatException if the entry's timestamp is not a plain
        // integer string, and the exception is not caught here.
        timestamp = Long.parseLong(((ShowcaseEntry) items.get(position)).getTimestamp());

        holder.contestNameView.setText(name);
        // the timestamp is in seconds
        holder.submitterView.setText(formatDate(timestamp*1000));
        ImageLoader imageLoader = new ImageLoader(this.context, true);
        imageLoader.display(entry.getImageUrl(), holder.imageView, 200);

        // The listener is replaced on every bind and captures this entry, so a recycled row always
        // opens the entry it currently shows.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ModuleDocumentShowcaseActivity.class);

                intent.putExtra("mid",entry.getModuleId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ContestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contest_list, parent, false);
        return new ContestViewHolder(view);

    }
    /**
     * Looks up its four views once when the row is inflated so binds avoid repeated findViewById
     * calls.
     */
    public class ContestViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        CustomFontTextView contestNameView, submitterView;
        LinearLayout parentLayout;


        public ContestViewHolder(View itemView) {
            super(itemView);

            submitterView = (CustomFontTextView) itemView.findViewById(R.id.submitByTV);
            contestNameView = (CustomFontTextView) itemView.findViewById(R.id.contest_name);
            imageView = (ImageView) itemView.findViewById(R.id.contestImg);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parentLL);

        }
    }


}
