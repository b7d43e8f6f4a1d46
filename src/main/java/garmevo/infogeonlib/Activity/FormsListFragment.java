/*
 * Builds a grouped list of submitted forms from the local database and shows it in a RecyclerView,
 * with an empty-state message when nothing is found. loadSubmissions walks the full submission
 * list and opens a header row whenever the form id differs from the previous submission's. Each
 * header gets that form's name, description and category, followed in the static forms list by
 * that form's child submission rows. onCreateView wires the views, analytics tracker, session
 * headers, group names and pins before the first load, and setMenuVisibility reloads each time the
 * fragment becomes visible. filterSubmissions only narrows the forms list built by the last load
 * and never queries the database.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import app.database.AppDatabaseDao;
import app.modules.ItemSpacingDecoration;
import util.AppUtils;
import model.FormSubmission;
import model.Form;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class FormsListFragment extends Fragment {
    /**
     * Refreshed from getMyPins("3") in onCreateView and again on every visible setMenuVisibility
     * call.
     */
    public LinkedHashMap pinnedForms = new LinkedHashMap();
    /**
     * Static, so the session values read in onCreateView are shared by every instance of this
     * fragment.
     */
    private static String cookie, token;
    List submissions;
    AppDatabaseDao formRepository;
    RecyclerView recyclerView;
    /**
     * Static and shared across instances: a flat list of header items (type 0), each followed
     * directly by its child items (type 1), and cleared at the start of every load.
     */
    private static List forms = new ArrayList();
    CustomFontTextView emptyText;
    RelativeLayout emptyView;
    SwipeRefreshLayout swipeRefresh;
    private boolean firstLoad = true;
    private SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    Tracker mTracker;

    HashMap groupNames;

    /**
     * Both maps are keyed by header count (0, 1, 2...), not by position in forms; with forms A (3
     * children) and B (2), B's header sits at position 4 of forms but under key 1 here.
     */
    LinkedHashMap submissionsByIndex;
    LinkedHashMap childrenByIndex;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // If this runs before onCreateView has created formRepository, the call throws and this
        // reload is skipped.
        if (menuVisible) {
            try {
                pinnedForms = formRepository.getMyPins("3");
                loadSubmissions();
            } catch (Exception e) {

            }
        }
    }

    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_demand_to_do_layout, container, false);

        formRepository = new AppDatabaseDao(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.lvExp);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemSpacingDecoration(5));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) view.findViewById(android.R.id.empty);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getActivity().getApplication();
        mTracker = application.getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

        preferences = getActivity().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        HashMap headers = AppUtils.getSessionHeaders(getActivity());
        cookie = (String) headers.get("Cookie");
        token = (String) headers.get("token");
        groupNames = formRepository.getUserGroupNames();

        pinnedForms = formRepository.getMyPins("3");

        loadSubmissions();

        return view;
    }

    void loadSubmissions() {
        try {
            // Grouping depends on this list's order, because a header starts only when the form id
            // changes from one submission to the next.
            submissions = formRepository.getFormSubmissions("", "0", "0", "");
            childrenByIndex = new LinkedHashMap();
            submissionsByIndex = new LinkedHashMap();

            forms.clear();

            int formIndex = 0;
            // Starting at 0 means a submission whose form id is 0 never opens a header.
            int formId = 0;
            for (Object submissionObject : submissions) {
                FormSubmission sub = (FormSubmission) submissionObject;

                // One entry per form; later submissions of the same form are skipped
                if (formId != sub.getFormId()) {
                    try {
                        formId = sub.getFormId();
                        // When no form matches this id, the submission is dropped and formIndex
                        // does not advance, so the map keys stay contiguous.
                        List formMatches = formRepository.getReports("0", String.valueOf(formId), "1", "");

                        if (formMatches.size() > 0) {
                            sub.setFormName(((Form) formMatches.get(0)).getName());
                            sub.setFormDescription(((Form) formMatches.get(0)).getDescription());
                            sub.setFormCategory(((Form) formMatches.get(0)).getCategory());
                            sub.setFormId(formId);
                            sub.setHeaderTitle(sub.getTitle());

                            // Children come from a separate query by form id, so the child count
                            // reflects the database rather than how many submissions the outer
                            // loop sees.
                            List children = formRepository.getFormSubmissions("", "0", String.valueOf(formId), "");
                            sub.setChildCount(children.size());

                            PeriodicListAdapter.ReportItem parentReportItem = new PeriodicListAdapter.ReportItem(0, sub);
                            submissionsByIndex.put(formIndex, sub);
                            parentReportItem.instances = new ArrayList();

                            for (int childIndex = 0; childIndex < children.size(); childIndex++) {
                                ((FormSubmission) children.get(childIndex)).setFormName(sub.getFormName());
                                parentReportItem.instances.add(new PeriodicListAdapter.ReportItem(1, (FormSubmission) children.get(childIndex)));
                            }

                            // Header then its children, e.g. [A, A1, A2, B, B1], which is the flat
                            // layout PeriodicListAdapter receives.
                            forms.add(parentReportItem);
                            forms.addAll(parentReportItem.instances);

                            childrenByIndex.put(formIndex, children);
                            formIndex++;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            if (forms.size() > 0) {
                recyclerView.setAdapter(new PeriodicListAdapter(getActivity(), forms));
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyText.setText("No forms have been submitted.");
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported as a non-fatal analytics exception, described by
            // StandardExceptionParser using the current thread name.
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getActivity().getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build()
            );
        }
    }

    public void filterSubmissions(String query) {
        try {
            System.out.println("to done helooo");
            List filteredForms = new ArrayList();
            // Splitting on single spaces after trimming; a query of only spaces gives one empty
            // keyword, which every name contains, so all rows pass.
            String[] keywords = query.toString().toLowerCase().trim().split(" ");

            if (!query.equals("")) {
                for (int u = 0; u < forms.size(); u++) {
                    // A row passes only if its lower-cased form name contains every keyword, in
                    // any order: "safety week" matches "Weekly Safety Check".
                    String content = ((PeriodicListAdapter.ReportItem) forms.get(u)).report.getFormName().toLowerCase();

                    boolean passedQuery = true;

                    for (int i = 0; i < keywords.length; ++i) {
                        if (!content.contains(keywords[i])) {
                            passedQuery = false;
                            break;
                        }
                    }

                    if (passedQuery)
                        filteredForms.add((PeriodicListAdapter.ReportItem) forms.get(u));
                }
            } else {
                filteredForms.addAll(forms);
            }

            if (filteredForms.size() > 0) {
                // A new adapter over the filtered copy leaves forms intact, so an empty query
                // later restores the full list.
                recyclerView.setAdapter(new PeriodicListAdapter(getActivity(), filteredForms));
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyText.setText("No forms have been submitted.");
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
