/*
 * Shows modules in two ViewPager tabs built from TabPagerAdapter, with a toolbar search that swaps
 * the app bar for a search card and forwards each text change to the fragment of the selected tab.
 * Position 0 holds ModulesFragment and position 1 holds CompletedModulesFragment, and
 * onTextChanged casts by that position, so the order of the addFragment calls must match its
 * switch cases. The "completed" intent extra only changes the toolbar title, and "TAB_INDEX" picks
 * the starting tab. Showing and hiding the soft keyboard both happen 200 ms later, posted on the
 * search field.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.database.AppDatabaseDao;
import app.modules.CompletedModulesFragment;
import app.modules.ItemSpacingDecoration;
import app.modules.ModulesFragment;
import app.modules.TabPagerAdapter;

import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ModuleAllListActivity extends AppCompatActivity {
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    CoordinatorLayout overviewLayout;
    RecyclerView moduleList;

    HashMap pinnedItems = new HashMap();
    LinearLayout.LayoutParams fullLayoutParams;
    LinearLayout.LayoutParams spacedLayoutParams;

    AppDatabaseDao moduleHelper;

    ProgressDialog progressDialog;

    ArrayList items = new ArrayList();
    Handler mainHandler = new Handler(Looper.getMainLooper());

    LinkedHashMap completedMap = new LinkedHashMap();
    LinkedHashMap incompleteMap = new LinkedHashMap();
    HashMap lookupMap = new HashMap();

    LinkedHashMap filterMap = new LinkedHashMap();
    LinkedHashMap sortMap = new LinkedHashMap();

    boolean completedOnly = false;
    private int selectedPosition = -1;


    TabLayout tabs;
    TabPagerAdapter pagerAdapter;
    EditText searchField;
    ImageView backButton,searchButton;
    CardView searchCard;
    AppBarLayout appBar;


    @Override
    public void onBackPressed() {
        // The slide animation is set after super.onBackPressed so it applies to the transition
        // that call starts.
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pins_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle(getResources().getString(R.string.modules));
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));

        // setSupportActionBar must run before getSupportActionBar below, which would otherwise
        // return no action bar to enable the Up button on.
        setSupportActionBar(toolbar);

        moduleHelper = new AppDatabaseDao(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));

        prefs = getSharedPreferences("infogeon", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        fullLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        fullLayoutParams.setMargins(0, 0, 0, 0);

        spacedLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        spacedLayoutParams.setMargins(0, 3, 0, 0);

        Intent intent = getIntent();
        // Defaults to false when the extra is absent, leaving the plain modules title.
        completedOnly = intent.getBooleanExtra("completed", false);
        if(completedOnly){
            toolbar.setTitle(getResources().getString(R.string.completed_modules));
        }
        searchCard=(CardView)findViewById(R.id.account_top_view);
        searchField=(EditText) findViewById(R.id.ed_account_search);
        backButton=(ImageView)findViewById(R.id.im_back_button);
        searchButton=(ImageView)findViewById(R.id.search_button);
        appBar=(AppBarLayout)findViewById(R.id.appbar);

        overviewLayout = (CoordinatorLayout) findViewById(R.id.account_overview);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Spacing of 5 is passed to ItemSpacingDecoration, and nested scrolling is off so the list
        // does not scroll separately from the coordinator layout.
        moduleList = (RecyclerView) findViewById(R.id.recyclerview);
        moduleList.setItemAnimator(new DefaultItemAnimator());
        ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(5);
        moduleList.addItemDecoration(itemDecoration);
        moduleList.setNestedScrollingEnabled(false);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The call order fixes the page positions that onTextChanged relies on: ModulesFragment at
        // 0, CompletedModulesFragment at 1.
        pagerAdapter.addFragment(ModulesFragment.newInstance(), getString(R.string.completed));
        pagerAdapter.addFragment(CompletedModulesFragment.newInstance(), getString(R.string.incomplete));

        viewPager.setAdapter(pagerAdapter);
        // The pager is moved to TAB_INDEX (default 0) before setupWithViewPager, which then
        // selects the tab matching the pager's current page.
        int tabIndex = getIntent().getIntExtra("TAB_INDEX", 0);
        viewPager.setCurrentItem(tabIndex);


        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.setupWithViewPager(viewPager);
        // Switching tabs does not re-run the filter; the newly shown fragment gets the search text
        // only on the next text change.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int selectedTabPos=tab.getPosition();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
       tabs.requestDisallowInterceptTouchEvent(false);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Clearing the text fires onTextChanged with "", which resets the selected
                    // tab's filter before the search card is hidden.
                    searchField.setText("");
                    hideKeyboard();
                    searchCard.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                    tabs.setVisibility(View.VISIBLE);
                }catch (Exception e){
                }
            }
        });



        // Hides the tabs as well as the app bar while searching; the back button shows both again.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    searchField.requestFocus();
                    appBar.setVisibility(View.GONE);
                    searchCard.setVisibility(View.VISIBLE);
                    tabs.setVisibility(View.GONE);
                    showKeyboard();
                }catch (Exception e){
                }
            }
        });



        // Clearing the hint on tap keeps the placeholder text from showing under the cursor.
        searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setHint("");
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int tabPosition=tabs.getSelectedTabPosition();
                    // getFragmentAt may return null before a page is created; then the text change
                    // is skipped, and a failed cast or filter error is only logged.
                    Fragment currentFragmentObject = pagerAdapter.getFragmentAt(tabs.getSelectedTabPosition());
                    if(currentFragmentObject!=null){
                        // Only positions 0 and 1 are handled; any other position ignores the text.
                        switch (tabPosition){
                            case 0:
                                ModulesFragment completedModulesFragment=((ModulesFragment) currentFragmentObject);
                                completedModulesFragment.filterModules(s.toString());
                                break;

                            case 1:
                                CompletedModulesFragment incompleteModulesFragment=((CompletedModulesFragment) currentFragmentObject);
                                incompleteModulesFragment.filterModules(s.toString());
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_accounts_overview, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up in the toolbar goes through onBackPressed so it gets the same exit animation.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }else if (itemId == R.id.search_account) {
            // Search opens only when the adapter has pages; unlike the search button, this path
            // leaves the tabs visible.
            if (pagerAdapter.getCount() > 0) {
                searchField.requestFocus();
                appBar.setVisibility(View.GONE);
                searchCard.setVisibility(View.VISIBLE);
                showKeyboard();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * Uses searchField's window token, so the keyboard is hidden for the whole window even if
     * focus has moved to another view.
     */
    private void hideKeyboard() {
        try {
            // hides the keyboard after a 200 ms delay

            searchField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Callers request focus on searchField and show searchCard first; the posted runnable runs
     * after those changes, and showSoftInput targets searchField directly.
     */
    private void showKeyboard() {
        try {
            // shows the keyboard after a 200 ms delay

            searchField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(searchField, 0);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
