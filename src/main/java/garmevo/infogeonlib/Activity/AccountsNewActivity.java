/*
 * Lists locally stored accounts with a live text search. A tap opens an account, a long press
 * deletes one after confirmation, and the floating button adds one. The adapter is rebuilt from
 * the database on every onResume and refiltered at once with the current search text. Returning
 * from the add or details screens therefore shows fresh data and keeps the query. Deleting writes
 * a delete record and a status change locally, queues the background push job, and reloads the
 * list. Clicks resolve their position against the adapter's filtered list, not the full one.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import garmevo.infogeonlib.R;

import app.database.AppDatabaseDao;
import model.Account;
import model.AccountRecord;
import util.AppUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountsNewActivity extends AppCompatActivity {

    AppDatabaseDao accountDataManager;
    ListView accountsListView;
    EditText searchEditText;
    RelativeLayout emptyView;
    /**
     * Replaced on every load. It is null until the first onResume, which is why the search watcher
     * checks it.
     */
    AccountAdapter accountAdapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts_new);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.accounts));
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        accountDataManager = new AppDatabaseDao(this);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        accountsListView = (ListView) findViewById(R.id.accounts_list_view);
        searchEditText = (EditText) findViewById(R.id.ed_account_search);
        accountsListView.setEmptyView(emptyView);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_plus_fav_icon);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountsNewActivity.this, AddAccountsActivity.class));
            }
        });

        accountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AccountsNewActivity.this, AccountDetailsActivityParallaxView.class);
                // The position indexes the currently filtered list, so the guid belongs to the row
                // actually on screen.
                intent.putExtra("guid", accountAdapter.getItem(position).getGuid());
                startActivity(intent);
            }
        });

        accountsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(accountAdapter.getItem(position));
                return true;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Guards against text changes that arrive before the first onResume has created
                // the adapter.
                if (accountAdapter != null) {
                    accountAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAccounts();
    }

    private void loadAccounts() {
        // A new adapter on every load discards the previous filter result, so the current search
        // text is reapplied right below.
        accountAdapter = new AccountAdapter(accountDataManager.getAccounts(""));
        accountsListView.setAdapter(accountAdapter);
        accountAdapter.getFilter().filter(searchEditText.getText());
    }

    /**
     * Nothing is deleted until confirm is pressed. Cancel only closes the dialog.
     */
    private void showDeleteDialog(final Account account) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_account_layout);
        Button cancel = (Button) dialog.findViewById(R.id.getCancel);
        Button confirm = (Button) dialog.findViewById(R.id.getConfirm);
        ((TextView) dialog.findViewById(R.id.confirmMessageTitle)).setText(R.string.delete_account);
        ((TextView) dialog.findViewById(R.id.confirmMessage)).setText(R.string.delete_account_warning);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the delete runs, so it is already gone when the
                // list reloads.
                dialog.dismiss();
                deleteAccount(account);
            }
        });
        dialog.show();
    }

    /**
     * Builds a {"data":{"guid":...}} payload and stores it, with the account's id, name and
     * current timestamp, as a deleted-account record. It then sets the account's local status to
     * "1". A JSONException skips both database writes, but the toast, the push job and the reload
     * still run.
     */
    private void deleteAccount(Account account) {
        try {
            JSONObject data = new JSONObject();
            data.put("guid", account.getGuid());
            JSONObject payload = new JSONObject();
            payload.put("data", data);

            AccountRecord record = new AccountRecord();
            record.setSid(account.getId());
            record.setAccountName(account.getAccountName());
            record.setJsonData(payload.toString());
            record.setUploadTime(AppUtils.getCurrentTimestamp());
            accountDataManager.addDeletedAccount(record);
            accountDataManager.updateAccountStatus(account.getId(), "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, R.string.deleted_account, Toast.LENGTH_SHORT).show();
        // Queues the push job through enqueueWork. It is queued whether or not the record was
        // written.
        ConnectionPushDataToSever.enqueueWork(this, new Intent(this, ConnectionPushDataToSever.class));
        // Reloading rebuilds the adapter from the database and reapplies the search text.
        loadAccounts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * allAccounts never changes after construction. visibleAccounts starts as the same list and is
     * replaced by each filter result, so the count, the items and the clicks all follow the
     * filter.
     */
    public class AccountAdapter extends BaseAdapter implements Filterable {
        private List allAccounts;
        private List visibleAccounts;

        AccountAdapter(List accounts) {
            allAccounts = accounts;
            visibleAccounts = accounts;
        }

        @Override
        public int getCount() {
            return visibleAccounts.size();
        }

        @Override
        public Account getItem(int position) {
            return (Account) visibleAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.account_overview_single_layout, parent, false);
            }
            // The avatar text set below is the first letter of the name in upper case, so each
            // account name must be non-empty.
            Account account = getItem(position);
            ((TextView) convertView.findViewById(R.id.accounName)).setText(account.getAccountName());
            ((TextView) convertView.findViewById(R.id.mAccountName)).setText(account.getCustomerId());
            ((TextView) convertView.findViewById(R.id.addressOne)).setText(account.getAddressOne());
            ((TextView) convertView.findViewById(R.id.addressTwo)).setText(account.getAddressTwo());
            ((TextView) convertView.findViewById(R.id.accountImageText)).setText(account.getAccountName().substring(0, 1).toUpperCase());
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is returned on each call. Under the Filter contract, performFiltering
            // runs on a worker thread and publishResults on the UI thread.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // The query is lower-cased, trimmed and split on single spaces, and every word
                    // must appear in the name plus " " plus the customer id. For example, "ac 42"
                    // matches name "Acme" with id "4201". An empty query splits to [""], which
                    // every text contains, so all accounts show. Two spaces in a row produce an
                    // empty word, which also matches everything.
                    String[] words = constraint.toString().toLowerCase().trim().split(" ");
                    List matches = new ArrayList();
                    for (Object item : allAccounts) {
                        Account account = (Account) item;
                        String text = (account.getAccountName() + " " + account.getCustomerId()).toLowerCase();
                        boolean isMatched = true;
                        // There is no early exit, so every word is checked even after a miss. The
                        // result is still a plain AND of all the words.
                        for (String word : words) {
                            isMatched = isMatched && text.contains(word);
                        }
                        if (isMatched) {
                            matches.add(account);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Swaps in the match list. allAccounts is left untouched, so a broader query
                    // can widen the results again.
                    visibleAccounts = (List) results.values;
                    notifyDataSetChanged();
                }
            };
        }
    }
}
