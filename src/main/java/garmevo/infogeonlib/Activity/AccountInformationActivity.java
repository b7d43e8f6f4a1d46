/*
 * Shows one account's details as a vertical list of label and value rows. onCreate reads the
 * "guid" extra from the launching intent and loads the matching accounts from the local database.
 * It then inflates one row per field of the first account into the container, in the order the
 * fields are added. City, state and country hold numeric id strings, which are looked up in a name
 * map before they are shown. The toolbar's home button acts like back, and back plays a slide
 * transition.
 */
package garmevo.infogeonlib.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import garmevo.infogeonlib.R;

import java.util.HashMap;
import java.util.List;

import app.database.AppDatabaseDao;
import model.Account;

public class AccountInformationActivity extends AppCompatActivity {

    AppDatabaseDao accountDataManager;
    LinearLayout fieldsContainer;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed so the closing activity uses the details slide
        // animation instead of the default one.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_information);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.account_information));
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fieldsContainer = (LinearLayout) findViewById(R.id.dataLL);
        accountDataManager = new AppDatabaseDao(this);
        // An empty result leaves the container with no rows. When several accounts come back, only
        // the first is shown.
        List accounts = accountDataManager.getAccounts(getIntent().getStringExtra("guid"));
        if (accounts.size() > 0) {
            Account account = (Account) accounts.get(0);
            addField(R.string.account_name, account.getAccountName());
            addField(R.string.account_id, account.getCustomerId());
            addField(R.string.master_account_name, account.getMasterName());
            addField(R.string.contact_no, account.getContact());
            addField(R.string.email, account.getEmail());
            addField(R.string.website, account.getWebsite());
            addField(R.string.address_one, account.getAddressOne());
            addField(R.string.address_two, account.getAddressTwo());
            // One map serves all three location fields. Its keys are Integer ids, so each stored
            // string id is parsed before the lookup.
            HashMap locationNames = accountDataManager.getLocationNames("Country_List");
            addField(R.string.city, locationName(locationNames, account.getCity()));
            addField(R.string.state, locationName(locationNames, account.getState()));
            addField(R.string.country, locationName(locationNames, account.getCountry()));
            addField(R.string.facebook_page, account.getFbUrl());
            addField(R.string.linkedin_page, account.getLinkedinUrl());
            addField(R.string.twitter_page, account.getTwitterUrl());
        }
    }

    /**
     * Returns the mapped name for a numeric id string. Input that does not parse, such as "abc" or
     * null, returns an empty string. An id that parses but has no entry in the map returns null.
     */
    private String locationName(HashMap locationNames, String tid) {
        try {
            return (String) locationNames.get(Integer.parseInt(tid));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Inflates with the container as parent but attachToRoot false, so the row gets the
     * container's layout params. The row is then added explicitly, and rows appear in the order of
     * the calls.
     */
    private void addField(int label, String value) {
        View row = getLayoutInflater().inflate(R.layout.form_submitted_by_fileds_single_layout, fieldsContainer, false);
        ((TextView) row.findViewById(R.id.name)).setText(label);
        ((TextView) row.findViewById(R.id.description)).setText(value);
        fieldsContainer.addView(row);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
