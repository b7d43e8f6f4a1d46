/*
 * Renders navigation drawer rows from DrawerItem objects, showing each title and icon. The row at
 * selectedPosition gets a coloured side bar and the item's selected icon. Row views are recycled
 * through a holder stored in the view's tag.
 */
package app.modules;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garmevo.infogeonlib.R;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter {

	Context context;
	List items;
	int layoutRes;
	int selectedPosition;
	
	public DrawerAdapter(Context context, int layoutRes, List items, int selectedPosition) {
        super(context, layoutRes,items);
        this.context = context;
        this.items = items;
        this.layoutRes=layoutRes;
        this.selectedPosition=selectedPosition;
    }
	
	/**
	 * Only stores the index; rows change when the list next redraws them, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position){
		selectedPosition=position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		DrawerViewHolder holder=null;
		if(row == null){
			// The context given to the constructor must be an Activity, or this cast throws
			// ClassCastException.
			LayoutInflater inflater=((Activity)context).getLayoutInflater();
			holder = new DrawerViewHolder();
			row=inflater.inflate(layoutRes, parent, false);
			holder.nameView = (TextView) row.findViewById(R.id.drawer_itemName);
			holder.iconView=(ImageView) row.findViewById(R.id.drawer_icon);
			holder.colorLayout=(LinearLayout)row.findViewById(R.id.itemLayoutColor);
			holder.sideBar=row.findViewById(R.id.side_bar);
			row.setTag(holder);
		}
		else{
			holder = (DrawerViewHolder)row.getTag();
		}
		
		DrawerItem drawer_item=(DrawerItem) items.get(position);
		
		holder.nameView.setText(drawer_item.getTitle());
		holder.nameView.setTextColor(context.getResources().getColor(R.color.PnameGray));
		// The normal icon and the side bar colour are set on every call because a recycled row may
		// still show the selected look of a different position.
		holder.iconView.setImageResource(drawer_item.getIcon());
		
		if(selectedPosition== position){
			holder.sideBar.setBackgroundColor(context.getResources().getColor(R.color.testColor));
			holder.iconView.setImageResource(drawer_item.getSelectedIcon());
		}
		else {
			holder.sideBar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		
		return row;
	}
	
	
	
	private static class DrawerViewHolder{
		TextView nameView;
		ImageView iconView;
		LinearLayout colorLayout;
		View sideBar;
	}

}
