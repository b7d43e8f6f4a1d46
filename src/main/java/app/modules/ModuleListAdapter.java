/*
 * Binds a list of LabeledValue items to rows of the modules_list layout. Each row shows an image
 * loaded with Glide and a text label, and opens ModuleWebiewActivity when tapped. The adapter
 * keeps the caller's list by reference, so its count follows later changes to that list, although
 * RecyclerView only redraws rows after a notify call.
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

import garmevo.infogeonlib.Activity.ModuleWebiewActivity;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

public class ModuleListAdapter extends RecyclerView.Adapter {

    /**
     * This is the same list object that was passed to the constructor; each element is cast to
     * LabeledValue when its row is bound.
     */
    private List items;
    Context context;
    int measuredWidth;
    int measuredHeight;

    public ModuleListAdapter(List modules, Context c) {
        items = new ArrayList();
        items = modules;
        context=c;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    ModuleListViewHolder holder = (ModuleListViewHolder) viewHolder;
    // The static type of holder is ModuleListViewHolder, so this call goes to the more specific
    // overload below and does not recurse into this method.
    onBindViewHolder(holder, i);
}

    public void onBindViewHolder(ModuleListViewHolder moduleListViewHolder,int position) {
        final LabeledValue item = (LabeledValue) items.get(position);
        // The value from getId is the Glide source. The default channel image shows until the load
        // finishes, then the image cross-fades in, and DiskCacheStrategy.ALL keeps both the
        // original and the resized image on disk.
        Glide.with(context).load(item.getId()).placeholder(R.drawable.channels_default_image).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).into(moduleListViewHolder.moduleImage);
        moduleListViewHolder.moduleName.setText(item.getCode());
        moduleListViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            Intent intent;
            @Override
            public void onClick(View v) {
                // The "mid" extra carries getName, while the row label shows getCode.
                intent = new Intent(context, ModuleWebiewActivity.class);
                intent.putExtra("mid", item.getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ModuleListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        measuredHeight = viewGroup.getMeasuredHeight();
        measuredWidth = viewGroup.getMeasuredWidth();
        // With attachToRoot false, RecyclerView adds the row itself, and the parent still supplies
        // the row's layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.modules_list, viewGroup, false);
        ModuleListViewHolder holder = new ModuleListViewHolder(view);
        return holder;
    }

    public class ModuleListViewHolder extends RecyclerView.ViewHolder {

        ImageView moduleImage;
        TextView moduleName;
        LinearLayout parentLayout;

        public ModuleListViewHolder(View view) {
            super(view);

            this.moduleImage = (ImageView) view.findViewById(R.id.module_image);
            this.moduleName = (TextView) view.findViewById(R.id.module_name);
            this.parentLayout = (LinearLayout) view.findViewById(R.id.parent_layout);

        }
    }
}
