/*
 * Shows a bar chart of a form's points for a chosen period, next to the form's overall points, the
 * period total and an average per answer. onCreate reads the survey, node and customer ids from
 * the launching intent, computes the form total, sets the date window for the first period and
 * loads its chart. Each spinner choice then runs setPeriod and loadChart again. loadChart queries
 * the repository on a worker thread and posts the results to the main thread, where renderChart
 * draws the bars and writes the period total that the average is computed from. When a period has
 * no data, the spinner moves to the next longer period until data appears or the last period is
 * reached.
 */
package garmevo.infogeonlib.Activity;

import app.database.AppDatabaseDao;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import util.AppUtils;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

public class FormResponseFieldGraphActivity extends AppCompatActivity {
    private final Handler handler = new Handler();
    BarChart chart;
    Spinner periodSpinner;
    Typeface typeface;
    CustomFontTextView formTotalView;
    CustomFontTextView avgTotalView;
    CustomFontTextView emptyView;
    CustomFontTextView totalPointsView;
    double total = 0.0;
    ProgressBar progressBar;
    AppDatabaseDao repository;
    /**
     * These are static, so all instances of this activity share them and they outlive any one
     * instance; onCreate overwrites them from each launching intent.
     */
    static String surveyId, nodeId,customerId;
    /**
     * The index in this array is the period code passed to setPeriod, loadChart and
     * sumPointsByDate: 0 today, 1 seven days, 2 thirty days, 3 twelve months. loadChart treats 3
     * as the last period it can fall back to.
     */
    String[] periodLabels = {"Day", "7 Days", "30 Days", "12 Months"};
    CustomFontTextView summaryView, avgHeadView;
    /**
     * Epoch seconds as a decimal string, set by setPeriod and empty until its first call. It is
     * the bound passed to the submissions query and handed on to the submissions screen.
     */
    static String fromDate = "";
    static String toDate = "";
    String fontName = "";
    /**
     * Bound to the main looper so that work posted from the loader thread can touch views.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Tracker tracker;
    /**
     * Lets an empty result move the spinner to the next longer period. It is cleared once a load
     * shows data or the last period comes back empty, so later choices made by the user are not
     * overridden.
     */
    boolean canAutoAdvance = true;

    /**
     * Builds the period adapter, whose closed-state text is centred and uses the custom typeface,
     * and makes each selection reload. typeface must already be set, which onCreate does before
     * calling this.
     */
    private void setupSpinner() {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, periodLabels) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return super.getDropDownView(position, convertView, parent);
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER);
                tv.setTypeface(typeface);
                tv.setTextColor(getResources().getColor(R.color.actionBarColor));
                return view;
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setPadding(15, 5, 25, 5);
        periodSpinner.setAdapter(adapter);
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // setPeriod must run first because loadChart's worker thread reads the static
                // fromDate that it sets.
                setPeriod(position);
                loadChart(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the custom slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_graph_summary_layout);

        fontName = getResources().getString(R.string.gotham_book);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        repository = new AppDatabaseDao(this);
        // The launching intent must carry the sid, nid, customer_id and name extras; the ids go
        // into the static fields read by every later query.
        surveyId = getIntent().getExtras().getString("sid");
        nodeId = getIntent().getExtras().getString("nid");
        customerId = getIntent().getExtras().getString("customer_id");
        getSupportActionBar().setTitle(getIntent().getExtras().getString("name"));
        chart = (BarChart) findViewById(R.id.pointsChart);
        periodSpinner = (Spinner) findViewById(R.id.sp_points_periods);
        totalPointsView = (CustomFontTextView) findViewById(R.id.pointsTotal);
        emptyView = (CustomFontTextView) findViewById(R.id.pointsEmptyView);
        progressBar = (ProgressBar) findViewById(R.id.pointsProgress);
        avgTotalView = (CustomFontTextView) findViewById(R.id.pointsAvgTotal);
        formTotalView = (CustomFontTextView) findViewById(R.id.pointsFormTotal);
        avgHeadView = (CustomFontTextView) findViewById(R.id.pointsAvgHead);
        // The form total does not depend on the period, so it is computed once here on the main
        // thread rather than on each load.
        double formTotal = repository.calculateFormPoints(nodeId, surveyId);
        formTotalView.setText(String.format("%.2f", formTotal));
        // Dates for period 0 are set before the spinner gets its listener and before the first
        // load, because the load reads fromDate.
        setPeriod(0);
        setupSpinner();
        loadChart(0);
        summaryView = (CustomFontTextView) findViewById(R.id.summary);
        summaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current fromDate so the submissions list uses the same period window
                // as the chart.
                Intent submissionIntent = new Intent(FormResponseFieldGraphActivity.this, ReportFieldsSubmissionActivity.class);
                submissionIntent.putExtra("sid", surveyId);
                submissionIntent.putExtra("nid", nodeId);
                submissionIntent.putExtra("name", getIntent().getExtras().getString("name"));
                submissionIntent.putExtra("customer_id",customerId);
                submissionIntent.putExtra("from_date", fromDate);
                startActivity(submissionIntent);
            }
        });
        avgHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Explains the value in avgTotalView, which loadChart computes as the period total
                // divided by the number of answers.
                AppUtils.showAlert(FormResponseFieldGraphActivity.this, "Total points/number of times the question was answered.", "Calculation");
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so all menu events are treated as handled here.
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds no items of its own; returning true keeps the options menu enabled.
        return true;
    }

    /**
     * Styles the chart, then fetches the period's data on a new thread and renders it on the main
     * thread. period is the spinner index, and it also selects the grouping used by
     * sumPointsByDate.
     */
    private void loadChart(final int period) {
        try {
            chart.animateXY(600, 600);
            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(true);
            chart.setPinchZoom(false);
            chart.setDrawGridBackground(false);
            chart.getAxisLeft().setDrawGridLines(false);
            chart.getLegend().setEnabled(false);

            final YAxis axisLeft = chart.getAxisLeft();
            axisLeft.setDrawAxisLine(true);
            axisLeft.setDrawGridLines(true);
            final Color color = new Color();
            // Light grey grid lines; the colour is switched to fully transparent below when the
            // period has no data.
            final int grey = color.parseColor("#D9D7D7");
            axisLeft.setGridColor(grey);
            // Stays visible until the block posted to the main thread finishes.
            progressBar.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                public void run() {

                    //getting  points to answerd
                    HashMap<Integer, String> respSet = repository.getFormSubmissions2(customerId, String.valueOf(nodeId), fromDate, "");
                    // The same respSet feeds both queries, so the answer count and the grouped
                    // sums come from one set of submissions.
                    final List<Double> pointsToAnswerd = repository.getFormSubmissionData("", surveyId, respSet, true);
                    // A LinkedHashMap keeps the repository's order, so the bars appear in the
                    // order the groups are returned.
                    final LinkedHashMap<String, Float> grouped = repository.sumPointsByDate(String.valueOf(nodeId), respSet, period, surveyId);
                    // All view updates run on the main looper, while the repository calls above
                    // stay on the worker thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Runs first because it writes the period total into totalPointsView,
                            // and the average below reads that text back.
                            renderChart(grouped, chart);
                            // With no data yet, move on to the next longer period
                            if (grouped.size() == 0 && period != 3 && canAutoAdvance) {
                                // Changing the selection fires onItemSelected, which calls
                                // setPeriod and loadChart for the next period. This repeats, for
                                // example 0 to 1 to 2 to 3, while each period is empty. The rest
                                // of this block still runs for the empty period.
                                periodSpinner.setSelection(period + 1);
                            } else if (grouped.size() == 0) {
                                // The longest period is empty, or auto-advance is already off:
                                // show the empty view and hide the grid with a fully transparent
                                // colour.
                                canAutoAdvance = false;
                                emptyView.setVisibility(View.VISIBLE);
                                Color color = new Color();
                                int grey = color.parseColor("#00000000");
                                axisLeft.setGridColor(grey);
                            } else {
                                canAutoAdvance = false;
                                emptyView.setVisibility(View.GONE);
                                Color color = new Color();
                                int grey = color.parseColor("#D9D7D7");
                                axisLeft.setGridColor(grey);
                            }

                            try {

                                // An empty answer list shows "0" rather than dividing by zero.
                                if (pointsToAnswerd.size() > 0) {

                                    System.out.println("points to answerd>" + pointsToAnswerd.size());
                                    double questionsAnswered = pointsToAnswerd.size();
                                    // If the text does not parse, the outer catch shows "0" as
                                    // the average. Example: total 12 over 4 answers
                                    // shows "3.00".
                                    float totalPoints = Float.parseFloat(totalPointsView.getText().toString());
                                    double averagePoints = totalPoints / questionsAnswered;
                                    try {
                                        avgTotalView.setText(String.format("%.2f", averagePoints));

                                    } catch (Exception e) {


                                    }

                                } else {
                                    avgTotalView.setText("0");
                                }

                            } catch (Exception ex) {
                                avgTotalView.setText("0");
                            }
                            // Redraws once the new data and grid colour have both been applied.
                            chart.invalidate();
                            progressBar.setVisibility(View.GONE);
                        }
                    });


                }
            }).start();
        } catch (Exception e) {
            // Catches only failures while styling the chart or starting the thread, and reports
            // them to the analytics tracker as non-fatal exceptions.
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)

                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }


    /**
     * Turns the label-to-points map into one bar per entry with x indexes 0, 1, 2 and so on, sums
     * the points into totalPointsView, and installs the data on the chart. Bar order is the map's
     * iteration order, which is insertion order for the LinkedHashMap that loadChart passes in.
     */
    final void renderChart(final HashMap<String, Float> pointsByLabel, final BarChart chart) {
        try {
            final ArrayList<BarEntry> barEntries = new ArrayList<>();
            final ArrayList<String> labels = new ArrayList<>();
            float totalPoints = 0;
            int i = 0;
            for (String d : pointsByLabel.keySet()) {
                labels.add(d);
                // Each bar's x index matches its label's position in labels, and BarData pairs the
                // two by index.
                barEntries.add(new BarEntry(pointsByLabel.get(d), i));
                float points = pointsByLabel.get(d);
                totalPoints = totalPoints + points;
                i++;
            }
            // Whole totals print without decimals and others as the float's full string: 12.0
            // shows "12" and 12.5 shows "12.5". Both forms parse back with Float.parseFloat in
            // loadChart.
            if (totalPoints % 1 == 0) {
                totalPointsView.setText(String.format("%.0f", totalPoints));
            } else {
                totalPointsView.setText(String.valueOf(totalPoints));
            }

            final BarDataSet dataSet = new BarDataSet(barEntries, "Projects");
            final Color color = new Color();
            final int parseColor = color.parseColor("#FFCC3E");
            dataSet.setColor(parseColor);
            // Value labels stay hidden until a bar is selected.
            dataSet.setDrawValues(false);
            final BarData data = new BarData(labels, dataSet);

            // Fewer bars get wider gaps: with 3 labels, 90 percent of each slot is space; with 4
            // or more, 75 percent.
            if (pointsByLabel.size() < 4) {
                dataSet.setBarSpacePercent(90f);
            } else {
                dataSet.setBarSpacePercent(75f);
            }
            Color highLightColor = new Color();
            dataSet.setHighLightColor(highLightColor.parseColor("#FFCC3E"));
            chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                    chart.setTouchEnabled(true);
                    // Turns on value labels for every bar in the set, not only the selected one.
                    dataSet.setDrawValues(true);
                    // Touch is left off afterwards until renderChart runs again and re-enables it.
                    chart.setTouchEnabled(false);
                }

                @Override
                public void onNothingSelected() {

                }
            });
            chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chart.getAxisRight().setDrawAxisLine(false);
            chart.getAxisRight().setEnabled(false);
            chart.getAxisLeft().setDrawAxisLine(false);
            chart.setDescription("");
            chart.getXAxis().setDrawGridLines(false);
            chart.setTouchEnabled(true);
            // Set last, after the axis and touch settings; loadChart's invalidate then draws it.
            chart.setData(data);
        } catch (Exception e) {
            // If building the data fails, the failure is reported as non-fatal and the chart keeps
            // its previous data.
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)

                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Takes "dd-MM-yyyy" and returns epoch seconds for 00:00:00 in the device time zone on that
     * calendar day. Returns 0 if the string is malformed or fails to parse.
     */
    private long parseStartOfDay(String dateStr) {
        long timeInSeconds = 0;
        try {
            // A string without two dashes throws ArrayIndexOutOfBoundsException, which is caught
            // below and leaves the result at 0.
            String[] dateParts = dateStr.split("-");
            String year = dateParts[2];
            String month = dateParts[1];
            String day = dateParts[0];

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            dateFormat.setTimeZone(TimeZone.getDefault());

            // Reorders the parts into yyyyMMdd and appends a time of midnight, so the parts dd, MM
            // and yyyy become yyyyMMdd000000.
            String dateTimeStr = year + month + day + "000000";
            Date date = dateFormat.parse(dateTimeStr);
            timeInSeconds = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getTime is in milliseconds, and integer division drops the remainder to give whole
        // seconds.
        return timeInSeconds / 1000;
    }

    /**
     * Sets fromDate and toDate to the start and end, in epoch seconds, of one calendar day: today
     * for index 0, otherwise the day 7, 30 or 365 days back. An index outside 0 to 3 leaves both
     * values unchanged.
     */
    private void setPeriod(int periodIndex) {
        try {
            if (periodIndex == 0) {
                Date date = Calendar.getInstance().getTime();
                // The day is taken in the device time zone and parsed in it too. The boundary is
                // therefore local midnight of the local calendar date.
                String dateStr = new SimpleDateFormat("dd-MM-yyyy").format(date);
                fromDate = String.valueOf(parseStartOfDay(dateStr));
                toDate = String.valueOf(parseEndOfDay(dateStr));
            } else if (periodIndex == 1) {
                Calendar calendar = Calendar.getInstance();
                // DAY_OF_YEAR arithmetic rolls over month and year boundaries, so the result is
                // always a valid date.
                calendar.add(Calendar.DAY_OF_YEAR, -7);
                Date date = calendar.getTime();
                String dateStr = new SimpleDateFormat("dd-MM-yyyy").format(date);
                fromDate = String.valueOf(parseStartOfDay(dateStr));
                toDate = String.valueOf(parseEndOfDay(dateStr));
            } else if (periodIndex == 2) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, -30);
                Date date = calendar.getTime();
                String dateStr = new SimpleDateFormat("dd-MM-yyyy").format(date);
                fromDate = String.valueOf(parseStartOfDay(dateStr));
                toDate = String.valueOf(parseEndOfDay(dateStr));
            } else if (periodIndex == 3) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, -365);
                Date date = calendar.getTime();
                String dateStr = new SimpleDateFormat("dd-MM-yyyy").format(date);
                fromDate = String.valueOf(parseStartOfDay(dateStr));
                toDate = String.valueOf(parseEndOfDay(dateStr));
            }
        } catch (Exception e) {
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)

                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Same parsing as parseStartOfDay but with a time of 23:59:59. Returns 0 on a malformed
     * date.
     */
    private long parseEndOfDay(String dateStr) {
        long timeInSeconds = 0;
        try {
            String[] dateParts = dateStr.split("-");
            String year = dateParts[2];
            String month = dateParts[1];
            String day = dateParts[0];

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            dateFormat.setTimeZone(TimeZone.getDefault());

            // The last whole second of the day. After the division at the return, this is the
            // start-of-day value plus 86399 on a day with no clock change.
            String dateTimeStr = year + month + day + "235959";
            Date date = dateFormat.parse(dateTimeStr);
            timeInSeconds = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeInSeconds / 1000;
    }

}
