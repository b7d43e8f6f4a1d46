/*
 * Shows three counts from the local database (forms, accounts and pending webforms) and opens the
 * matching screen when one of the three panels is tapped. Views and the database helper are set up
 * in onCreateView. The counts are read in onResume so they refresh whenever the fragment returns
 * to the foreground, for example after the user comes back from one of the opened screens.
 */
package app.modules;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import garmevo.infogeonlib.Activity.AccountsNewActivity;
import garmevo.infogeonlib.Activity.HomePageActivity;
import garmevo.infogeonlib.Activity.OutBoxListActivity;
import garmevo.infogeonlib.R;

import app.database.AppDatabaseDao;

public class ReportsFragment extends Fragment {
    LinearLayout formsLayout, accountsLayout, outboxLayout;
    TextView formCountView, accountCountView, outboxCountView;
    Handler handler;
    String content = "";
    AppDatabaseDao database;
    int formCount, accountCount, outboxCount;
    private SharedPreferences prefs;

    public ReportsFragment() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reports_fragment, container, false);


        accountsLayout = (LinearLayout) view.findViewById(R.id.accountsLL);
        outboxLayout = (LinearLayout) view.findViewById(R.id.outboxLL);
        formsLayout = (LinearLayout) view.findViewById(R.id.formsLL);

        formCountView = (TextView) view.findViewById(R.id.form_count);
        accountCountView = (TextView) view.findViewById(R.id.account_count);
        outboxCountView = (TextView) view.findViewById(R.id.outbox_count);

        database = new AppDatabaseDao(getActivity());

        prefs = getActivity().getSharedPreferences("infogeon", getActivity().MODE_PRIVATE);
        // Read once when the view is created; a later change to this preference is not seen until
        // the view is created again.
        content = prefs.getString("content", "");



        formsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), HomePageActivity.class);
                // Chooses the bottom_pos extra from the stored content value: 0 maps to 1, 1 maps
                // to 2, and an empty or any other value starts HomePageActivity without the extra.
                if(content.equals("0")) {
                    intent.putExtra("bottom_pos", 1);
                }else if(content.equals("1")) {
                    intent.putExtra("bottom_pos", 2);
                }else if(content.equals("")) {

                }
                startActivity(intent);
            }
        });

        accountsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AccountsNewActivity.class);
                startActivity(intent);
            }
        });

        outboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OutBoxListActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on the main thread, as do these database queries, and depends on onCreateView
        // having already set the database field and the three count views.
        formCount = database.getFormCount("0","","", "");
        accountCount = database.countAccounts();
        outboxCount = database.countPendingWebforms();

        formCountView.setText(String.valueOf(formCount));
        accountCountView.setText(String.valueOf(accountCount));
        outboxCountView.setText(String.valueOf(outboxCount));
    }
}
