/*
 * Lists theme names as rows in a RecyclerView and opens ModuleThemeDetailActivity for the tapped
 * theme, passing its name. The list is taken by reference in the constructor, and each element is
 * cast to String on bind, so every item must be a String.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.Activity.ModuleThemeDetailActivity;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import java.util.ArrayList;
import java.util.List;

public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.ThemeViewHolder> {

    Context context;

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextView themeNameText;
        View themesView;
        LinearLayout parentLayout;

        public ThemeViewHolder(View v) {
            super(v);
            themeNameText = (CustomFontTextView) v.findViewById(R.id.theme_name);
            themesView = (View) v.findViewById(R.id.themesView);
            parentLayout = (LinearLayout) v.findViewById(R.id.parentLL);
        }
    }

    /**
     * Replaced by the constructor's list. The adapter keeps that reference, so later changes to
     * the list appear only after the caller notifies the adapter.
     */
    private List items = new ArrayList();

    public ThemesAdapter(List items, Context context) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Inflate the view based on the viewType provided.
    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row keep its layout params while
        // RecyclerView does the attaching.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.themes_list, parent, false);
        ThemeViewHolder rcv = new ThemeViewHolder(v);
        return rcv;
    }

    // Display data at the specified position
    @Override
    public void onBindViewHolder(ThemeViewHolder holder, final int position) {
        // A non-String element throws ClassCastException here.
        final String theme = (String) items.get(position);
        holder.themeNameText.setText(theme);

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No FLAG_ACTIVITY_NEW_TASK is set, so context must be an Activity (the list
                // screen passes itself).
                Intent themeDetailIntent = new Intent(context, ModuleThemeDetailActivity.class);
                themeDetailIntent.putExtra("theme_name", theme);
                context.startActivity(themeDetailIntent);
            }
        });

        // themesView is hidden only on the last row: with three items, position 2 hides it and
        // positions 0 and 1 show it. Both branches set visibility because a recycled holder may
        // come from the last row.
        if(position==items.size()-1){
            holder.themesView.setVisibility(View.GONE);
        } else {
            holder.themesView.setVisibility(View.VISIBLE);
        }
    }
}
