/*
 * Shows three lead counts (total, new, and actions due today) and opens the matching list screen
 * when each one is tapped. onCreateView first works out today's local-midnight start and
 * last-second end in epoch seconds and wires the click listeners. It then runs the three database
 * counts on a background thread and posts the results to the main thread to fill the text views.
 * The same start and end times are used for the action count and passed to the action-for-the-day
 * screen.
 */
package app.modules;

import android.content.Context;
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

import app.database.AppDatabaseDao;
import garmevo.infogeonlib.Activity.LeadsActionForTheDayActivity;
import garmevo.infogeonlib.Activity.MoreLeadsActivity;
import garmevo.infogeonlib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LeadsFragment extends Fragment {

    LinearLayout newLeadsLayout,actionTodayLayout,totalLeadsLayout;
    TextView newLeadsCount,actionTodayCount,totalLeadsCount;
    AppDatabaseDao repository;
    /**
     * Bound to the main looper so the counts can be written to views from the runnable the worker
     * thread posts.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    String contentText = "";
    private SharedPreferences prefs;
    String reportingText = "";
    /**
     * Written on the worker thread and read afterwards in the runnable posted to the main thread.
     */
    int newLeads,actionToday,totalLeads;

    /**
     * Parses a day/month/year string at local midnight and returns whole epoch seconds, with the
     * division dropping the milliseconds. A four-digit year, as in "21/03/2024", is taken
     * literally by the two-letter year pattern.
     */
    private static long parseToEpochSeconds(String dateString) {
      final String inputFormat = "dd/MM/yy";
      SimpleDateFormat inputFormatter = new SimpleDateFormat(inputFormat);
      Date parsedDate = null;
      try {
        parsedDate = inputFormatter.parse(dateString);
      } catch (ParseException e) {
        e.printStackTrace();
      }
      long epochMilli = parsedDate.getTime(); // getTime() returns time in milliseconds
      return epochMilli / 1000; // Convert milliseconds to seconds
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.leads_fragment, container, false);

      // Formatting the current time to a date string and parsing it back drops the time of day,
      // which leaves today's local midnight.
      SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
      String formattedDate = dateFormat.format(Calendar.getInstance().getTime());
      Long startTime = parseToEpochSeconds(formattedDate);
      // 86399 is one second less than a day (86400), so the range runs from 00:00:00 to 23:59:59
      // inclusive.
      Long endTime = startTime + 86399;

      totalLeadsLayout = view.findViewById(R.id.totalLeadsLL);
      newLeadsLayout = view.findViewById(R.id.newLeadLL);
      actionTodayLayout = view.findViewById(R.id.actionTodayLL);

      totalLeadsCount = view.findViewById(R.id.total_lead_count);
      newLeadsCount = view.findViewById(R.id.new_lead_count);
      actionTodayCount = view.findViewById(R.id.action_today_count);

      repository = new AppDatabaseDao(getActivity());

      prefs = getActivity().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
      contentText = prefs.getString("content", "");
      reportingText = prefs.getString("reporting", "");

      totalLeadsLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(getActivity(), MoreLeadsActivity.class);
          intent.putExtra("filter", "totalleads");
          startActivity(intent);
        }
      });

      newLeadsLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(getActivity(), MoreLeadsActivity.class);
          intent.putExtra("filter", "newleads");
          startActivity(intent);

        }
      });

      actionTodayLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(getActivity(), LeadsActionForTheDayActivity.class);
          intent.putExtra("startTime", startTime);
          intent.putExtra("endTime", endTime);
          startActivity(intent);
        }
      });

      // The database counts run off the main thread; only the view updates are posted back through
      // mainHandler.
      new Thread(new Runnable() {
        @Override
        public void run() {
          totalLeads = repository.getTotalLeadsCount();
          newLeads = repository.getNewLeadsCount();
          actionToday = repository.getActionCount(startTime, endTime);
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              totalLeadsCount.setText(String.valueOf(totalLeads));
              newLeadsCount.setText(String.valueOf(newLeads));
              actionTodayCount.setText(String.valueOf(actionToday));

            }
          });
        }
      }).start();

        return view;
    }
}
