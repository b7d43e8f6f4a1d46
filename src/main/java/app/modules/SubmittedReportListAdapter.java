/*
 * Adapter for an expandable list of submitted reports, where each group is a FormSubmission header
 * and its children are the FormSubmission instances listed under it. Both maps are read with the
 * integer position as the key, so their keys must run 0 to n-1 in step with the list positions. A
 * group header shows the title, then a subtitle, then the child count. The subtitle is the
 * formatted occurrence type or, when that is empty, the name of the first user group read from the
 * database. A child row shows the formatted instance value and plays an animation each time it is
 * bound.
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

import garmevo.infogeonlib.R;

import java.util.LinkedHashMap;
import java.util.List;

import app.database.AppDatabaseDao;
import util.AppUtils;
import model.FormSubmission;
import model.UserGroup;

public class SubmittedReportListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Maps a group position to a List of FormSubmission. Child lookups and the header count assume
     * every group position has a non-null list.
     */
    private LinkedHashMap childrenByGroup;
    private LinkedHashMap groups;
    AppDatabaseDao store;
    /**
     * Position of the last child bound, starting at -1 before any child is shown.
     */
    int lastChildPosition = -1;

    public SubmittedReportListAdapter(Context context, LinkedHashMap childrenByGroup, LinkedHashMap groups) {
        this.context = context;
        this.childrenByGroup = childrenByGroup;
        this.groups = groups;
        store = new AppDatabaseDao(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List) this.childrenByGroup.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.
                    LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.activity_periodic_list_instance_child, null);
        }
        TextView textView = convertView.findViewById(R.id.instance);

        final FormSubmission child = (FormSubmission) ((List) childrenByGroup.get
                (groupPosition)).get(childPosition);

        textView.setText(AppUtils.formatInstanceText(child.getInstanceValue()));

        // Animate ListView items
        Animation animation = AnimationUtils.loadAnimation(this.context,
                childPosition > lastChildPosition ? R.anim.animation_push_up : R.anim.animation_push_up);
        convertView.startAnimation(animation);
        // Recorded so the next bind can compare its position with this one.
        lastChildPosition = childPosition;
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((List) this.childrenByGroup.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Returns the name of the first user group stored for nid, or an empty string when there are
     * none.
     */
    String firstInstanceText(Integer nid){
        String firstInstance = "";
        List<UserGroup> userGroups = store.getUserGroups(nid);
        if(userGroups.size() > 0){
            firstInstance = userGroups.get(0).getName();
        }
        return firstInstance;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.activity_periodic_list_name_parent, null);
        }
        TextView lblListHeader = convertView.findViewById(R.id.title);
        TextView subtText = convertView.findViewById(R.id.occurrence_type);
        TextView noInstancesText = convertView.findViewById(R.id.no_instances);
        lblListHeader.setText(((FormSubmission) this.groups.get(groupPosition)).getTitle());
        // Made visible again because a recycled header may have been hidden for an earlier group.
        subtText.setVisibility(View.VISIBLE);

        // When the occurrence type formats to an empty string, the subtitle falls back to a user
        // group name. For example, a user group id of "12" shows the first group stored for 12. A
        // value that parseInt rejects, or any exception from the lookup, hides the subtitle.
        if(AppUtils.formatOccurrenceType(((FormSubmission) this.groups.get(groupPosition)).getOccurrence()).equals("")){
            try{
                subtText.setText(firstInstanceText(Integer.parseInt(((FormSubmission) this.groups.get(groupPosition)).getUserGroupId())));
            }catch (Exception e){
                subtText.setVisibility(View.GONE);
            }

        }else {
            subtText.setText(AppUtils.formatOccurrenceType(((FormSubmission) this.groups.get(groupPosition)).getOccurrence()));
        }
        // The header count is the size of this group's child list.
        noInstancesText.setText(String.valueOf(((List) this.childrenByGroup.get(groupPosition)).size()));
        noInstancesText.setTextColor(context.getResources().getColor(R.color.black));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows be delivered as child clicks.
        return true;
    }
}
