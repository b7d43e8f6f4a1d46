/*
 * Adapts forms into an expandable list. Each group row is a form showing its title, occurrence
 * type and number of instances, and each child row is one instance showing its formatted date.
 * Both maps are looked up with the row position as key, so they must be keyed by Integer positions
 * 0..n-1. groups maps each position to a Form, and childrenByGroup maps it to a List of Form.
 */
package app.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import util.AppUtils;

import garmevo.infogeonlib.R;

import java.util.LinkedHashMap;
import java.util.List;

import model.Form;

public class PeriodicListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LinkedHashMap groups;
    private LinkedHashMap childrenByGroup;

    /**
     * Child position bound most recently; it is overwritten on every child bind.
     */
    int lastAnimatedPosition = -1;

    public PeriodicListAdapter(Context context,  LinkedHashMap childrenByGroup, LinkedHashMap groups) {
        this.context = context;
        this.childrenByGroup = childrenByGroup;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {

        // groupPosition autoboxes to an Integer key, so a group with no entry in childrenByGroup
        // throws a NullPointerException here.
        return ((List) this.childrenByGroup.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.activity_periodic_list_instance_child, null);
        }
        TextView item = (TextView) convertView.findViewById(R.id.instance);
        // Children show only the date of their Form, formatted through AppUtils.
        item.setText(AppUtils.formatDate(((Form)(((List)childrenByGroup.get(groupPosition)).get(childPosition))).getDate()));

        //apply animation
        Animation animation = AnimationUtils.loadAnimation(context, (childPosition > lastAnimatedPosition ? R.anim.animation_push_up: R.anim.animation_push_up));
        // The push-up animation starts on every bind, including when a recycled view is reused
        // while scrolling.
        convertView.startAnimation(animation);
        lastAnimatedPosition = childPosition;

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Every group needs a list in childrenByGroup, even an empty one, for this count to work.
        return ((List) this.childrenByGroup.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.activity_periodic_list_name_parent, null);
        }
        TextView item = (TextView) convertView.findViewById(R.id.title);
        TextView occurrenceType = (TextView) convertView.findViewById(R.id.occurrence_type);
        TextView noInstances = (TextView) convertView.findViewById(R.id.no_instances);

        item.setText(((Form)(groups.get(groupPosition))).getTitle().trim());
        occurrenceType.setText(AppUtils.getOccurrenceTypeName(((Form)(groups.get(groupPosition))).getOccurrenceType()));

        // The instance badge shows the child-list size, the same number getChildrenCount returns.
        noInstances.setText(String.valueOf(((List)childrenByGroup.get(groupPosition)).size()));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are plain positions, so they are reported as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
