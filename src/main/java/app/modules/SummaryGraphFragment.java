/*
 * Shows two bar charts for one student: submission counts and summed points. Each chart has its
 * own spinner offering Day, 7 Days, 30 Days and 12 Months. Choosing a period first writes
 * epoch-second bounds into string fields, then sets up the chart and starts a worker thread
 * (SubmissionLoader or PointsLoader) that reads those fields and repo. The matching updater then
 * fills the chart on the main thread through populateSubmissionChart or populatePointsChart. The
 * fields that these helper runnables touch are package-private so they can share them, and
 * onCreateView must set repo, the views and both ranges before the first loads start.
 */
package app.modules;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabaseDao;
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
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

public class SummaryGraphFragment extends Fragment {

	private boolean firstLoad=true;
	/**
	 * Created in onCreateView and used from the loaders' worker threads, so it must exist before
	 * any load starts.
	 */
	AppDatabaseDao repo;
	RecyclerView expenseList;
	Typeface typeface;
	private String fontName;
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private static String cookie;
	private static String token;
	Tracker tracker;
	Spinner submissionPeriodSpinner,pointsPeriodSpinner;
	/**
	 * Spinner positions 0 to 3 follow this order; the range methods, the loaders' rangeIndex and
	 * the updaters' "!= 3" check all rely on there being exactly four entries.
	 */
	String[] periodLabels=new String[]{"Day","7 Days","30 Days ","12 Months"};
	/**
	 * Bound to the main looper so that updaters posted from worker threads run on the UI thread.
	 */
	Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * While true, an empty result moves that chart's spinner to the next wider period. The updater
	 * clears it once a range has data or the widest range is empty.
	 */
	boolean submissionAutoSelect=true;
	boolean pointsAutoSelect=true;

	/**
	 * pointsTotalView holds the text that PointsUpdater parses back to compute the average shown
	 * in pointsAvgTotalView.
	 */
	CustomFontTextView pointsHeadView,pointsFormTotalView,pointsAvgTotalView,submissionTotalView,pointsTotalView,pointsEmptyView,submissionEmptyView;
	CardView pointsCardView;
	ProgressBar submissionProgress,pointsProgress;
	/**
	 * Epoch seconds as decimal strings, written by the range methods on the main thread and read
	 * by the loaders on their threads; they stay empty until the first range update.
	 */
	String submissionFrom="",submissionTo="",pointsFrom="",pointsTo="";
	BarChart submissionChart,pointsChart;
	/**
	 * Filled from repo.getPointsForm in onCreateView; the string "0" hides the points card and
	 * forces the average to "0".
	 */
	String formValue="";
	private int sectionId;
	/**
	 * Passed to every repo call here as a decimal string.
	 */
	int studentId;
	String userKey;
	/**
	 * With this constructor the fields come only from the arguments Bundle in onCreate.
	 */
	public SummaryGraphFragment() {
	}
	/**
	 * These values are read by the loaders on their worker threads, so they must be set before any
	 * load starts. They are kept as arguments too, so a re-created fragment gets them back in onCreate.
	 */
	public SummaryGraphFragment(int studentId, int sectionId, String userKey) {
		this.studentId=studentId;
		this.sectionId=sectionId;
		this.userKey=userKey;
		Bundle args=new Bundle();
		args.putInt("studentId",studentId);
		args.putInt("sectionId",sectionId);
		args.putString("userKey",userKey);
		setArguments(args);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are null if none were set; studentId and sectionId then stay 0 and userKey
		// stays null.
		Bundle args=getArguments();
		if(args!=null){
			studentId=args.getInt("studentId");
			sectionId=args.getInt("sectionId");
			userKey=args.getString("userKey");
		}
	}
	/**
	 * Rounds bar labels to whole numbers through Math.round, e.g. 2.5f gives "3" and 2.4f gives
	 * "2"; only the submission chart uses it.
	 */
	public class RoundingValueFormatter implements ValueFormatter {
		@Override
		public String getFormattedValue(float value, Entry entry, int dataSetIndex,
				ViewPortHandler viewPortHandler) {
			return ""+Math.round(value);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_layout_graph_summary,container, false);
		// A new repo is made on each view creation, because the loaders started below use it.
		repo = new AppDatabaseDao(getActivity());
		expenseList = (RecyclerView)view.findViewById(R.id.lvExp);
		fontName=getResources().getString(R.string.gotham_book);
		// The spinner adapters apply this typeface to their collapsed views.
		typeface=Typeface.createFromAsset(getActivity().getAssets(),"fonts/"+fontName);
		// The load methods' catch blocks send through tracker, so it is set before any load.
		tracker = ((GoogleAnalyticsApplication)getActivity().getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
		prefs = getActivity().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		HashMap<String,String> credentials = AppUtils.getCredentials(getActivity());
		cookie=credentials.get("Cookie");
		token=credentials.get("token");
		// Read before the loads start because PointsUpdater checks formValue when it computes the
		// average.
		formValue=repo.getPointsForm(String.valueOf(studentId));
		submissionChart = (BarChart) view.findViewById(R.id.chart);
		pointsChart = (BarChart) view.findViewById(R.id.pointsChart);
		submissionPeriodSpinner=(Spinner) view.findViewById(R.id.sp_periods);
		pointsPeriodSpinner=(Spinner) view.findViewById(R.id.sp_points_periods);
		submissionTotalView=(CustomFontTextView) view.findViewById(R.id.submissionTotal);
		pointsTotalView=(CustomFontTextView) view.findViewById(R.id.pointsTotal);
		pointsEmptyView=(CustomFontTextView) view.findViewById(R.id.pointsEmptyView);
		submissionEmptyView=(CustomFontTextView) view.findViewById(R.id.submissionEmptyView);
		submissionProgress=(ProgressBar) view.findViewById(R.id.submissionProgress);
		pointsProgress=(ProgressBar) view.findViewById(R.id.pointsProgress);
		pointsHeadView=(CustomFontTextView) view.findViewById(R.id.pointsHead);
		pointsCardView=(CardView) view.findViewById(R.id.pointsCardView);
		pointsFormTotalView=(CustomFontTextView) view.findViewById(R.id.pointsFormTotal);
		pointsAvgTotalView=(CustomFontTextView) view.findViewById(R.id.pointsAvgTotal);
		// The ranges go first: each loader reads the range strings when its thread runs.
		updateSubmissionRange(0);
		updatePointsRange(0);
		setupSpinners();
		loadSubmissionGraph(0);
		loadPointsGraph(0);
		// A stored "0" falls back to calculateFormPoints, and only a positive result replaces it.
		// Example: 12.5 becomes "12.5", while 12.0 becomes "12.0", because String.valueOf of a
		// double keeps the decimal.
		if(formValue.equals("0")){
			double d= repo.calculateFormPoints(String.valueOf(studentId),"");
			if(d>0){
				formValue=String.valueOf(d);
			}
		}
		pointsFormTotalView.setText(formValue);
		// Still "0" after the fallback, so the points card and heading are hidden even though the
		// points thread has already started.
		if(formValue.equals("0")){
			pointsCardView.setVisibility(View.GONE);
			pointsHeadView.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Sets up the points chart and its left axis and shows the progress bar. It then starts a new
	 * PointsLoader thread for the given spinner position; PointsUpdater hides the progress bar
	 * when it finishes.
	 */
	private void loadPointsGraph(int type){
		try {
			pointsChart.animateXY(600, 600);
			pointsChart.setDrawBarShadow(false);
			pointsChart.setDrawValueAboveBar(true);
			pointsChart.setPinchZoom(false);
			pointsChart.setDrawGridBackground(false);
			pointsChart.getAxisLeft().setDrawGridLines(false);
			pointsChart.getLegend().setEnabled(false);
			YAxis yAxis = pointsChart.getAxisLeft();
			yAxis.setDrawAxisLine(true);
			yAxis.setDrawGridLines(true);
			// Reset on every load because PointsUpdater makes this grid transparent after a final
			// empty result.
			yAxis.setGridColor(Color.parseColor("#D9D7D7"));
			pointsProgress.setVisibility(View.VISIBLE);
			// The same YAxis goes to the loader so its updater can recolour this grid according to
			// the result.
			Thread t = new Thread(new PointsLoader(this,type,yAxis));
			t.start();
		}
		catch (Exception e){
			e.printStackTrace();
			tracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new StandardExceptionParser(getActivity()
							.getApplicationContext(), null)
							.getDescription(Thread.currentThread().getName(), e))
							.setFatal(false)
							.build());
		}
	}

	/**
	 * Submission counterpart of loadPointsGraph: same chart setup, then a SubmissionLoader thread
	 * whose updater hides submissionProgress.
	 */
	private void loadSubmissionGraph(int type){
		try {
			submissionChart.animateXY(600, 600);
			submissionChart.setDrawBarShadow(false);
			submissionChart.setDrawValueAboveBar(true);
			submissionChart.setPinchZoom(false);
			submissionChart.setDrawGridBackground(false);
			submissionChart.getAxisLeft().setDrawGridLines(false);
			submissionChart.getLegend().setEnabled(false);
			YAxis yAxis = submissionChart.getAxisLeft();
			yAxis.setDrawAxisLine(true);
			yAxis.setDrawGridLines(true);
			yAxis.setGridColor(Color.parseColor("#D9D7D7"));
			submissionProgress.setVisibility(View.VISIBLE);
			Thread t = new Thread(new SubmissionLoader(this,type,yAxis));
			t.start();
		}
		catch (Exception e){
			e.printStackTrace();
			tracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new StandardExceptionParser(getActivity()
							.getApplicationContext(), null)
							.getDescription(Thread.currentThread().getName(), e))
							.setFatal(false)
							.build());
		}
	}
	/**
	 * Called by SubmissionUpdater on the main thread. It walks the keys in the map's iteration
	 * order, which is insertion order for the LinkedHashMap the loader supplies. Each key gives
	 * one label and one bar, at x index 0, 1, 2 and so on, and the counts are summed into
	 * submissionTotalView. Example: {"a":2,"b":5} gives bars at 0 and 1 with total "7"; an empty
	 * map gives no bars and "0".
	 */
	@SuppressWarnings("unchecked")
	final void populateSubmissionChart(HashMap<String,Integer> mMap,final BarChart chart) {
		try {
			ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
			ArrayList<String> labels = new ArrayList<String>();
			int i = 0;
			int grandTotal=0;
			for (Iterator it = mMap.keySet().iterator(); it.hasNext();) {
				String cl_id = (String) it.next();
				labels.add(cl_id);
				entries.add(new BarEntry(mMap.get(cl_id), i));
				grandTotal+=mMap.get(cl_id);
				i++;
			}
			String counterLabel=String.valueOf(grandTotal);
			submissionTotalView.setText(counterLabel);
			final BarDataSet dataSet = new BarDataSet(entries, "Projects");
			dataSet.setColor(Color.parseColor("#FFCC3E"));
			dataSet.setDrawValues(false);
			dataSet.setValueFormatter(new RoundingValueFormatter());
			BarData data = new BarData(labels, dataSet);
			// Bar spacing is set by size: fewer than four bars get 90 percent spacing and four or
			// more get 75, so a short range does not draw very wide bars.
			if (mMap.size() < 4) {
				dataSet.setBarSpacePercent(90f);
			} else {
				dataSet.setBarSpacePercent(75f);
			}
			dataSet.setHighLightColor(Color.parseColor("#FFCC3E"));
			// A tap turns on value labels for the whole data set and then disables touch, so later
			// taps do nothing until the next populate call re-enables touch below.
			chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
				@Override
				public void onValueSelected(Entry entry, int i, Highlight highlight) {
					chart.setTouchEnabled(true);
					dataSet.setDrawValues(true);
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
			// Data is attached last, after all axis and touch settings; the updater calls
			// invalidate to redraw.
			chart.setData(data);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Builds bars the same way as populateSubmissionChart but with float sums and no custom value
	 * formatter. The total it writes is later parsed again by PointsUpdater.
	 */
	final void populatePointsChart(HashMap<String,Float> mMap,final BarChart chart) {
		try {
			ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
			ArrayList<String> labels = new ArrayList<String>();
			int i = 0;
			float grandTotal=0;
			for (Iterator it = mMap.keySet().iterator(); it.hasNext();) {
				String cl_id = (String) it.next();
				labels.add(cl_id);
				entries.add(new BarEntry(mMap.get(cl_id), i));
				grandTotal+=mMap.get(cl_id);
				i++;
			}

			// A remainder of 0 from %1 means a whole number: 12.0 is shown as "12", while 12.5
			// stays "12.5". Either form can be read back by Float.parseFloat in PointsUpdater.
			if(grandTotal%1==0){
				String counterLabel=String.format("%.0f",grandTotal);
				pointsTotalView.setText(counterLabel);
			}else {
				String counterLabel=String.valueOf(grandTotal);
				pointsTotalView.setText(counterLabel);
			}

			final BarDataSet dataSet = new BarDataSet(entries, "Projects");
			dataSet.setColor(Color.parseColor("#FFCC3E"));
			dataSet.setDrawValues(false);
			BarData data = new BarData(labels, dataSet);
			if (mMap.size() < 4) {
				dataSet.setBarSpacePercent(90f);
			} else {
				dataSet.setBarSpacePercent(75f);
			}
			dataSet.setHighLightColor(Color.parseColor("#FFCC3E"));
			chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

				@Override
				public void onValueSelected(Entry entry, int i, Highlight highlight) {
					chart.setTouchEnabled(true);
					dataSet.setDrawValues(true);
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
			chart.setData(data);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The two spinners share periodLabels but each has its own adapter. Their collapsed views are
	 * centred and drawn in typeface; only the submission view changes its padding. A selection
	 * recomputes that chart's range and then reloads it.
	 */
	private void setupSpinners(){
		ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(getActivity(),R.layout.custom_spinner, periodLabels) {
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View row = super.getDropDownView(position, convertView, parent);
				return row;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView txt = (TextView)v;
				txt.setGravity(Gravity.CENTER);
				txt.setTypeface(typeface);
				txt.setTextColor(getResources().getColor(R.color.actionBarColor));
				txt.setPadding(0, 3, 3, 3);
				return v;
			}
		};
		myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		submissionPeriodSpinner.setPadding(15,5,25,5);
		submissionPeriodSpinner.setAdapter(myAdapter);
		submissionPeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The range comes before the load because the loader's thread reads submissionFrom
				// and submissionTo.
				updateSubmissionRange(position);
				loadSubmissionGraph(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ArrayAdapter<String> myAdapter1 = new ArrayAdapter<String>(getActivity(),R.layout.custom_spinner, periodLabels) {
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View row = super.getDropDownView(position, convertView, parent);
				return row;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView txt = (TextView)v;
				txt.setGravity(Gravity.CENTER);
				txt.setTypeface(typeface);
				txt.setTextColor(getResources().getColor(R.color.actionBarColor));
				return v;
			}
		};
		myAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pointsPeriodSpinner.setPadding(15,5,25,5);
		pointsPeriodSpinner.setAdapter(myAdapter1);
		pointsPeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same ordering: updatePointsRange has to fill pointsFrom before PointsLoader
				// reads it.
				updatePointsRange(position);
				loadPointsGraph(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}
	/**
	 * Position 0 spans today. Positions 1 to 3 take both bounds from the single day 7, 30 or 365
	 * days back. Any other position leaves the fields unchanged. Dates are formatted and read back
	 * in the device time zone.
	 */
	private void updatePointsRange(int position) {
		try{
			if(position==0){
				Date today = Calendar.getInstance().getTime();
				// Formatting here and parsing in startOfDaySeconds both use the default time zone,
				// so the bounds fall on local midnight.
				SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
				String todayDate = dateFormatter.format(today);
				pointsFrom=String.valueOf(startOfDaySeconds(todayDate));
				pointsTo=String.valueOf(endOfDaySeconds(todayDate));
			}else if(position==1){
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, -7);
				Date today = cal.getTime();
				SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
				String fromDate = dateFormatter.format(today);
				pointsFrom=String.valueOf(startOfDaySeconds(fromDate));
				pointsTo=String.valueOf(endOfDaySeconds(fromDate));
			}else if(position==2){
				// Example: on day 31 of a 31-day month, subtracting 30 days lands on day 1 of that
				// month; pointsFrom and pointsTo are that day's 00:00:00 and 23:59:59.
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, -30);
				Date today = cal.getTime();
				SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
				String fromDate = dateFormatter.format(today);
				pointsFrom=String.valueOf(startOfDaySeconds(fromDate));
				pointsTo=String.valueOf(endOfDaySeconds(fromDate));
			}else if(position==3){
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, -365);
				Date today = cal.getTime();
				SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
				String fromDate = dateFormatter.format(today);
				pointsFrom=String.valueOf(startOfDaySeconds(fromDate));
				pointsTo=String.valueOf(endOfDaySeconds(fromDate));
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same mapping as updatePointsRange for submissionFrom; submissionTo is the end of today.
	 * SubmissionLoader passes both to the query.
	 */
	private void updateSubmissionRange(int position) {
		try{
			if(position==0){
				Date today = Calendar.getInstance().getTime();
				SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
				String todayDate = dateFormatter.format(today);
				submissionFrom=String.valueOf(startOfDaySeconds(todayDate));
				submissionTo=String.valueOf(endOfDaySeconds(todayDate));
			}else if(position==1){
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, -7);
				Date today = cal.getTime();
				SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
				String fromDate = dateFormatter.format(today);
				submissionFrom=String.valueOf(startOfDaySeconds(fromDate));
				// The upper bound is 23:59:59 today, so the window spans the start of the day 7
				// days back through today, which is eight calendar days inclusive.
				submissionTo=String.valueOf(endOfDaySeconds(dateFormatter.format(new Date())));
			}else if(position==2){
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, -30);
				Date today = cal.getTime();
				SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
				String fromDate = dateFormatter.format(today);
				submissionFrom=String.valueOf(startOfDaySeconds(fromDate));
				submissionTo=String.valueOf(endOfDaySeconds(dateFormatter.format(new Date())));
			}else if(position==3){
				Calendar cal = Calendar.getInstance();
				// Subtracting 365 days rather than one year means the start day shifts by one when
				// the span includes a 29 February.
				cal.add(Calendar.DAY_OF_YEAR, -365);
				Date today = cal.getTime();
				SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
				String fromDate = dateFormatter.format(today);
				submissionFrom=String.valueOf(startOfDaySeconds(fromDate));
				submissionTo=String.valueOf(endOfDaySeconds(dateFormatter.format(new Date())));
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Takes "dd-MM-yyyy", reorders it to yyyyMMdd followed by "000000", and parses it in the device
	 * time zone. Returns epoch seconds for 00:00:00 that day, or 0 if the input cannot be split or
	 * parsed.
	 */
	private long startOfDaySeconds(String startDate) {
		Date todateMain = null;
		long timestamp=0;
		try {
			// "dd-MM-yyyy" splits into [dd, MM, yyyy]. Fewer than three parts throws inside the
			// outer try, and the method returns 0.
			String[] tdate=startDate.split("-");
			String yr=tdate[2];
			String mn=tdate[1];
			String dt=tdate[0];
			String luDate;
			DateFormat inputPattern2 = new SimpleDateFormat("yyyyMMddHHmmss");
			inputPattern2.setTimeZone(TimeZone.getDefault());
			// Parts are reordered as year, month, day, e.g. day "05" and month "03" give the
			// digits yyyy0305 followed by six zeros.
			luDate=yr+mn+dt+"000000";
			try {
				todateMain = inputPattern2.parse(luDate);
				timestamp = todateMain.getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		// Dividing by 1000 drops the milliseconds; on failure timestamp is still 0, so 0 is
		// returned.
		return timestamp/1000;
	}
	/**
	 * Same parsing as startOfDaySeconds, but the time part is "235959", i.e. 23:59:59 on the
	 * given date. Returns 0 on bad input.
	 */
	private long endOfDaySeconds(String endDate) {
		Date todateMain = null;
		long timestamp=0;
		try {
			String[] tdate=endDate.split("-");
			String yr=tdate[2];
			String mn=tdate[1];
			String dt=tdate[0];
			String luDate;
			DateFormat inputPattern2 = new SimpleDateFormat("yyyyMMddHHmmss");
			inputPattern2.setTimeZone(TimeZone.getDefault());
			// Here the time digits are the last second of the day, which makes the bound inclusive
			// of that whole day.
			luDate=yr+mn+dt+"235959";
			try {
				todateMain = inputPattern2.parse(luDate);
				timestamp = todateMain.getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		// Also seconds rather than milliseconds, so it pairs with startOfDaySeconds in the same
		// range strings.
		return timestamp/1000;
	}
}
