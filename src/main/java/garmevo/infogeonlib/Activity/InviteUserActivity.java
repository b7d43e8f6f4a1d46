/*
 * Hosts InviteUserDetailsFragment under a toolbar titled "Invite User", keeping the attribute map
 * and next button in static fields and holding the caller's filtered list to hand back. Back and
 * the up button both return to UserSearchActivity with that list after setting its three static
 * flags. A granted result for permission request 125 is forwarded to the hosted fragment.
 */
package garmevo.infogeonlib.Activity;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import java.util.ArrayList;
import java.util.HashMap;

public class InviteUserActivity extends AppCompatActivity {

    /**
     * Static, so these values outlive this instance; onCreate overwrites both, and onDestroy
     * clears nextButton.
     */
    static HashMap allAttributes;
    static CustomFontTextView nextButton;
    private ArrayList filteredList;

    @Override
    public void onBackPressed() {
        // All three flags are set to 1 before launching; CLEAR_TOP removes any activities above an
        // existing UserSearchActivity in the task.
        UserSearchActivity.returnFlag =1;
        UserSearchActivity.isNewSearch =1;
        UserSearchActivity.filteredFlag=1;
        Intent myIntent = new Intent(this,UserSearchActivity.class) ;
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.putExtra("filteredlist", filteredList);
        startActivity(myIntent);
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_user);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);

        toolbar.setTitle("Invite User");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        Intent intent = getIntent();
        allAttributes =new HashMap();
        // The empty map is replaced at once, and allAttributes becomes null if the extra is
        // absent.
        allAttributes = (HashMap) intent.getSerializableExtra("allAttributes");
        filteredList = (ArrayList) intent.getSerializableExtra("filteredlist");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        nextButton = (CustomFontTextView) findViewById(R.id.nextButton);
        // On recreation the framework restores the fragment itself, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fragment_place, new InviteUserDetailsFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still refers to this activity's view, so a newer instance that
        // already replaced it keeps its button.
        if (nextButton != null && nextButton == findViewById(R.id.nextButton)) {
            nextButton = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
        }
        // The event is consumed for every item, not only home.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 125: {
                // An empty grantResults, as for a cancelled request, counts as denied; other
                // request codes are ignored.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(InviteUserActivity.this,"Permission granted. ",Toast.LENGTH_SHORT).show();
                    Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_place);
                    if (fragment instanceof InviteUserDetailsFragment) {
                        fragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
                    }
                } else {
                    Toast.makeText(InviteUserActivity.this,"Contacts permission denied. ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
