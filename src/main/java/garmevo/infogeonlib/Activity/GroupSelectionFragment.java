/*
 * Handles the group step of a user-invite flow, between InviteUserDetailsFragment and
 * ReviewUserFragment. It shows the names in UserSearchActivity.groupNames as a multi-choice list
 * and restores ticks from UserSearchActivity.checkedPositions. On the shared Next button, it
 * records the ticked names in selectedGroups and their codes in
 * UserSearchActivity.selectedGroupCodes, then moves forward to the review step. A left-to-right
 * fling on the list, the layout or the scroll view goes back to the details step. State passes
 * between steps through static fields rather than arguments.
 */
package garmevo.infogeonlib.Activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class GroupSelectionFragment extends Fragment {

    ListView groupList;
    RelativeLayout parentLayout;
    CustomFontTextView emptyText;
    static HashMap groupsMap;
    Fragment nextFragment;
    NestedScrollView scrollView;
    CustomFontTextView nextButton;
    /**
     * Static so ReviewUserFragment can read the chosen display names after this fragment is
     * replaced.
     */
    static ArrayList selectedGroups;
    static SparseBooleanArray checkedPositions;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        selectedGroups = new ArrayList<String>();

        groupsMap = new HashMap();
        // From here groupsMap is the activity's own map of group code to group name, not a copy.
        groupsMap = UserSearchActivity.groupNames;

        ArrayList<String> groupCode = new ArrayList<String>();
        ArrayList<String> groupName = new ArrayList<String>();

        // Codes and names are added in the same iteration, so index i in groupName is also list
        // position i.
        Set groupCodeSet = groupsMap.keySet();
        Iterator iterator = groupCodeSet.iterator();

        while (iterator.hasNext()){
            String key = (String) iterator.next();
            groupCode.add(key);
            groupName.add((String)groupsMap.get(key));
        }

        // Replaces the reference set in onCreateView with the first R.id.listView in the
        // activity's view hierarchy.
        groupList = (ListView) getActivity().findViewById(R.id.listView);
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(getActivity(),R.layout.item_multiple_choice, android.R.id.text1,groupName);
        groupList.setAdapter(arrayAdapter);

        if (groupCodeSet.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            groupList.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            groupList.setVisibility(View.VISIBLE);
        }

        // Ticks are restored by position, so they line up with the right names only while the map
        // yields its keys in the same order as on the previous visit.
        SparseBooleanArray sparseBooleanArray = UserSearchActivity.checkedPositions;

        for (int i = 0; i < groupName.size() ; i++) {
            if(sparseBooleanArray.get(i)==true)
                groupList.setItemChecked(i,true);
        }

        nextButton = (CustomFontTextView) getActivity().findViewById(R.id.nextButton);
        // The static button owned by InviteUserActivity is used; setting a listener here replaces
        // the one the previous step attached.
        nextButton = InviteUserActivity.nextButton;
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = groupList.getCount();

                checkedPositions = groupList.getCheckedItemPositions();
                // selectedGroupCodes holds the group codes the review step sends. It is rebuilt
                // from scratch on every Next.
                selectedGroups.clear();
                if(UserSearchActivity.selectedGroupCodes.size()!=0)
                {
                    UserSearchActivity.selectedGroupCodes.clear();
                }
                for (int i = 0; i < count; i++) {
                    if (checkedPositions.get(i)) {
                        selectedGroups.add(groupList.getItemAtPosition(i).toString());
                        // Codes are looked up by display name through groupIds, so two groups
                        // sharing a name resolve to the same code.
                        String selectedGroupCode = (String) UserSearchActivity.groupIds.get(groupList.getItemAtPosition(i).toString());
                        UserSearchActivity.selectedGroupCodes.add(selectedGroupCode);
                    }
                }

                // Saved so that coming back to this step re-ticks the same rows.
                UserSearchActivity.checkedPositions = checkedPositions;
                nextFragment = new ReviewUserFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.animator.left_in,R.animator.left_out);
                fragmentTransaction.replace(R.id.fragment_place, nextFragment);
                // On the back stack, so Back returns here from the review step.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_two, container, false);

        groupList = (ListView) view.findViewById(R.id.listView);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parentLL);
        scrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);

        emptyText = (CustomFontTextView) view.findViewById(R.id.tvNoGrp);

        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector go on to report the fling.
                return true;
            }

            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                FragmentTransaction fragmentTransaction;
                Log.i("", "onFling has been called!");
                try {

                    final int SWIPE_MAX_OFF_PATH = 200;

                    // Vertical travel over 200 px counts as a scroll, not a swipe. For example, a
                    // fling from (300,100) to (450,180) at 800 px/s passes all checks: 80
                    // vertical, 150 horizontal, and speed over 200.
                    float diffAbs = Math.abs(e1.getY() - e2.getY());

                    if (diffAbs > SWIPE_MAX_OFF_PATH)
                        return false;

                    final int SWIPE_MIN_DISTANCE = 100;
                    final int SWIPE_THRESHOLD_VELOCITY = 200;

                    // Right-to-left swipe: nothing happens here.
                    if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                    }

                    // Left-to-right swipe: go back to the user details.
                    else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                        nextFragment = new InviteUserDetailsFragment();
                        fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.animator.right_in_details,R.animator.right_out);
                        fragmentTransaction.replace(R.id.fragment_place, nextFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        // Sets InviteUserDetailsFragment.spareCount to 1 as that fragment is shown
                        // again.
                        InviteUserDetailsFragment.spareCount=1;
                    }

                } catch (Exception e) {

                }

                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });

        // The same detector is attached to all three views, so a swipe works wherever the touch
        // starts.
        groupList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        return view;
    }
}
