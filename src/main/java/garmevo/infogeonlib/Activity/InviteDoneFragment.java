/*
 * Final screen of the invite flow: it turns the host activity's shared next button into a "Done"
 * button that goes back to UserSearchActivity, and chooses which of two confirmation layouts to
 * show. The layout is inflated in onCreateView, and the wiring happens in onActivityCreated, once
 * the activity's views can be looked up. It reads state shared with other screens: the static
 * InviteUserActivity.nextButton, the stored "role" preference and the static
 * UserSearchActivity.approvalStatus.
 */
package garmevo.infogeonlib.Activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

public class InviteDoneFragment extends Fragment {
    CustomFontTextView doneButton;
    LinearLayout inviteSentLayout, inviteAdminLayout;
    private SharedPreferences prefs;


    public InviteDoneFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        doneButton = (CustomFontTextView) getActivity().findViewById(R.id.nextButton);
        // The button that gets the Done text and listener is the static nextButton held by
        // InviteUserActivity, so it must already be set when this fragment attaches.
        doneButton = InviteUserActivity.nextButton;
        doneButton.setEnabled(true);
        doneButton.setText("Done");

        doneButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intToInvite = new Intent(getActivity(), UserSearchActivity.class);
                        // With CLEAR_TOP, an existing UserSearchActivity in the task is brought
                        // back and the activities above it are cleared, rather than a second copy
                        // being stacked.
                        intToInvite.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intToInvite);
                        getActivity().finish();
                        // Called after finish so the custom animation applies to this transition.
                        getActivity().overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);

                    }
                });
        inviteSentLayout = (LinearLayout) getActivity().findViewById(R.id.inviteSentLLInviter);
        inviteAdminLayout = (LinearLayout) getActivity().findViewById(R.id.inviteLLAdmin);
        prefs = getActivity().getSharedPreferences("infogeon",Context.MODE_PRIVATE);
        // With no stored role the default is "", which matches neither branch, so both layouts
        // keep their XML visibility.
        String memberrole = prefs.getString("role","");
        if(memberrole.equals("8")) {
            // For role "8" the approval status picks the layout; a status other than "1" or "0"
            // leaves both untouched.
            if(UserSearchActivity.approvalStatus.equals("1")){
                inviteAdminLayout.setVisibility(View.GONE);
                inviteSentLayout.setVisibility(View.VISIBLE);}
            else if(UserSearchActivity.approvalStatus.equals("0")){
                inviteAdminLayout.setVisibility(View.VISIBLE);
                inviteSentLayout.setVisibility(View.GONE);
            }
        }else if(memberrole.equals("6")){
            inviteAdminLayout.setVisibility(View.VISIBLE);
            inviteSentLayout.setVisibility(View.GONE);

        }



    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_four, container, false);

        return rootView;
    }
}
