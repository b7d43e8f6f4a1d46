/*
 * Shows the answers to one number-type pulse check question. onCreate reads the question guid and
 * text from the launching intent. loadResponses then fills a row list from the local database with
 * a header row, one row per stored answer and a closing total row. The total sums only the answers
 * that parse as doubles, while the user counts come from a separate overview query.
 * ResponseAdapter draws that list into the ListView and colours the first and last rows, and back
 * navigation ends with a slide animation.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import util.AppUtils;

import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import app.database.AppDatabaseDao;

import java.util.ArrayList;
import java.util.List;

import model.ResponseStats;
import model.ResponseRow;

/**
 * PulseCheckNumberResponseActivity is the activity to
 * Check the Details of the Responses received for the
 * Particular number type question.
 */
public class PulseCheckNumberResponseActivity extends AppCompatActivity {

    TextView questionView;
    TextView totalUsersView;
    TextView respondedUsersView;
    ListView responseList;
    Intent intent;
    /**
     * Static, so it is shared by every instance; onCreate sets it from the "guid" extra before
     * loadResponses reads it.
     */
    private static String questionGuid ="";
    AppDatabaseDao repository;
    /**
     * Filled once by loadResponses in the order header, answers, total; ResponseAdapter holds this
     * same list and treats position 0 and the last position as the header and the total.
     */
    List rows;
    List values;
    Tracker tracker;


    /**
     * Needs rows, totalUsersView, respondedUsersView and questionGuid to be set first, which
     * onCreate does before calling it; it only appends, so calling it again would add a second
     * header and total.
     */
    private void loadResponses()
    {
        try
        {
            values = new ArrayList();
            List<ResponseRow> responses = repository.getPulseCheckAnswers(questionGuid);
            // The column headings are stored as an ordinary row at position 0 so the adapter can
            // draw them with the same layout as the answers.
            ResponseRow headerRow = new ResponseRow();
            headerRow.setName("Name");
            headerRow.setResponse("Responses");
            rows.add(headerRow);
            // For the answers "3", " 4.5 " and "abc", sum becomes 3 + 4.5 = 7.5 and the total row
            // shows "7.5"; whole numbers still show a decimal, so 3 and 4 give "7.0".
            double sum =0;
            for(ResponseRow row: responses)
            {
                // Each response is listed. Only responses that parse as a number after trimming
                // count towards the total; others are skipped from the sum.
                rows.add(row);
                double value;
                try
                {
                    value = Double.parseDouble(row.getResponse().trim());
                }
                catch(NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                    continue;
                }
                values.add(value);
                sum+=value;
            }
            ResponseRow sumRow = new ResponseRow();
            sumRow.setName("Total");
            sumRow.setResponse(String.valueOf(sum));
            rows.add(sumRow);

            // Each overview row overwrites both labels, so the last one returned wins; the
            // responded count is the number of stored answers, including ones that did not parse,
            // so the three answers above report 3.
            List<ResponseStats> responseStatsList = repository.getPulseCheckOverviews(questionGuid);
            for(ResponseStats r:responseStatsList)
            {

                    totalUsersView.setText("Total Users: " + r.getTotalUsers());
                    respondedUsersView.setText("Responded Users: " + String.valueOf(responses.size()));
            }

        }
        catch(Exception ex )
        {
            ex.printStackTrace();
            // Any failure here is sent to analytics as non-fatal, and rows keeps whatever was
            // appended before the failure.
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                    // to be used in reporting the exception.
                                    .getDescription(Thread.currentThread().getName(), ex)) // The name of the thread on which the exception occurred.
                    .setFatal(false).build());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulse_check_response_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        repository= new AppDatabaseDao(this);
        getSupportActionBar().setTitle("Review");
        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        AppUtils.setStatusBarColor(this, PulseCheckNumberResponseActivity.this
                .getResources().getColor(R.color.periodic_report_color));

        // The intent is read here so questionGuid is set before loadResponses runs further down.
        intent = getIntent();
        questionGuid = intent.getStringExtra("guid");
        questionView = (TextView)findViewById(R.id.question);
        totalUsersView = (TextView)findViewById(R.id.total_user);
        respondedUsersView = (TextView)findViewById(R.id.responded_user);
        questionView.setText(intent.getStringExtra("question"));

        responseList = (ListView)findViewById(R.id.request_review_number_response);
        // rows must exist before loadResponses appends to it and before the adapter is built
        // around it.
        rows = new ArrayList();
        loadResponses();

        // The adapter wraps the same rows list, so it shows exactly what loadResponses appended.
        ResponseAdapter adapter = new ResponseAdapter(
                PulseCheckNumberResponseActivity.this, R.layout.activity_pulse_check_response_number_single, rows);
        responseList.setAdapter(adapter);

        // The empty view shows only when rows is empty, which happens when getPulseCheckAnswers
        // throws before the header row is added.
        View emptyView = findViewById(android.R.id.empty);
        responseList.setEmptyView(emptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Only the Up button is handled, yet every item, handled or not, is reported as consumed
        // by returning true.
        if(id == android.R.id.home){

            onBackPressed();
        }
        return true;
    }

    /**
     * Reuses row views through a ResponseViewHolder stored as the view tag, and reads each row
     * from items by position.
     */
    public class ResponseAdapter extends ArrayAdapter {


        Context context;
        int resourceId;
        private int lastPosition;
        private List items;

        public ResponseAdapter(Context context, int resourceId, List items) {
            super(context, resourceId, items);
            this.items = items;
            this.context = context;
            this.resourceId = resourceId;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Declare Variables
            ResponseViewHolder holder = null;

            if (convertView == null) {

                // The context is cast to Activity to get its inflater, so this adapter must be
                // built with an Activity.
                LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
                convertView = mInflater.inflate(
                        R.layout.activity_pulse_check_response_number_single, parent,
                        false);
                holder = new ResponseViewHolder(convertView);
                convertView.setTag(holder);
            } else {

                holder = (ResponseViewHolder) convertView.getTag();
            }

            holder.nameView.setText(((ResponseRow) items.get(position)).getName());
            holder.responseView.setText(((ResponseRow) items.get(position)).getResponse());

            // Header and total rows are highlighted
            if (position == 0) {
                holder.nameView.setTextColor(getResources().getColor(R.color.lightblue));
                holder.responseView.setTextColor(getResources().getColor(R.color.lightblue));
            }
            else if(position == items.size()-1)
            {
                holder.nameView.setTextColor(getResources().getColor(R.color.lightblue));
                holder.responseView.setTextColor(getResources().getColor(R.color.lightblue));

            }
            else
            {
                // A recycled view may still carry the highlight colour of a header or total row,
                // so middle rows are reset to the colours captured when the view was inflated.
                holder.nameView.setTextColor(holder.defaultNameColors);
                holder.responseView.setTextColor(holder.defaultResponseColors);
            }
            lastPosition = position;
            return convertView;
        }

        private class ResponseViewHolder {

            TextView nameView;
            TextView responseView;
            ColorStateList defaultNameColors;
            ColorStateList defaultResponseColors;

            ResponseViewHolder(View v) {
                nameView = (TextView) v.findViewById(R.id.user_name);
                responseView = (TextView) v.findViewById(R.id.user_response);
                // Captured at inflation, before any highlight is applied, so these are the
                // layout's own colours used to undo the highlight on reuse.
                defaultNameColors = nameView.getTextColors();
                defaultResponseColors = responseView.getTextColors();
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation after the default back handling.
        overridePendingTransition(R.anim.right_in_details,
                R.anim.right_out_left_in_details);
    }
}
