/*
 * Lists the saved form drafts with a search box and opens the matching form screen when a draft is
 * tapped. onCreate first deletes drafts whose due date no longer exists for their form. Each
 * onResume then reloads the drafts from AppDatabaseDao, builds a new DraftAdapter and wires the
 * search box to its filter. The activity's drafts list is also the adapter's backing list, so a
 * click position indexes the rows the filter currently shows. Deleting a single draft from a row
 * icon, or using the menu's delete item, goes through a confirm dialog that reloads the list
 * afterwards.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import app.database.AppDatabaseDao;
import model.Draft;
import model.Form;
import util.AppUtils;

public class DraftFormListActivity extends NavigationDrawerActivity {
	
	ListView draftListView;
	AppDatabaseDao formDatabase;
	/**
	 * Passed to DraftAdapter as its backing list; the filter's publishResults clears and refills
	 * it, so it holds the rows on screen and onItemClick can index it by position.
	 */
	List<Draft> drafts=new ArrayList<>();
	RelativeLayout emptyView;
	CustomFontEditTextView searchEditText;
	CustomFontTextView emptyTextView;
	/**
	 * Replaced with a new adapter (and a new filter) on every refreshDraftList call.
	 */
	DraftAdapter adapter;
	Tracker analyticsTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft_form_list);
		DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ListView mDrawerList = (ListView) findViewById(R.id.left_drawer);
		setupDrawer(mDrawerLayout, mDrawerList, 2);
		emptyView=(RelativeLayout)findViewById(R.id.empty_view);
		formDatabase=new AppDatabaseDao(DraftFormListActivity.this);
		draftListView=(ListView)findViewById(R.id.draft_list_view);
		emptyTextView=(CustomFontTextView)findViewById(android.R.id.empty);
		searchEditText=(CustomFontEditTextView) findViewById(R.id.ed_draft_search);

		// The cast assumes the application class is GoogleAnalyticsApplication; any other
		// application class throws ClassCastException here.
		GoogleAnalyticsApplication application=(GoogleAnalyticsApplication) DraftFormListActivity.this.getApplication();
		analyticsTracker=application.getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

		ActionBar mActionBar = getSupportActionBar();
		// The title is copied from the action bar into a styled text view. The display options
		// below omit DISPLAY_SHOW_TITLE, so only this custom view shows the title, next to the up
		// arrow.
		CustomFontTextView mTitleTextView = new CustomFontTextView(getApplicationContext());

		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mTitleTextView.setLayoutParams(layout);
		mTitleTextView.setText(mActionBar.getTitle());
		mTitleTextView.setTextColor(getResources().getColor(R.color.testColor));
		mTitleTextView.setTextSize(20);
		mTitleTextView.setTypeface(mTitleTextView.getTypeface(), Typeface.BOLD);

		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		mActionBar.setCustomView(mTitleTextView);
		draftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Loads the form rows for the tapped draft's form id; only the first row is used
				// to pick the screen and fill the extras.
				final List<Form> forms=formDatabase.getReports2(drafts.get(position).getFormId());
				String currentdate=String.valueOf(AppUtils.getCurrentDate("0"));
				int submissionsToday=formDatabase.countSubmissionsByDate("0",String.valueOf(drafts.get(position).getFormId()),currentdate,String.valueOf(System.currentTimeMillis()),0);
				// getFormId is parsed as an int here, so a non-numeric id throws
				// NumberFormatException out of the click handler.
				int submissionLifetime=formDatabase.getReportSetting(Integer.parseInt(drafts.get(position).getFormId()), true);
				// A submissionLifetime of 1 means the user must confirm before the draft opens. If
				// submissionsToday is above 0 as well, the dialog offers only a cancel
				// button, and the draft cannot be opened from here.
				if(submissionLifetime==1)
				{
					if(submissionsToday>0)
					{
						final Dialog dialog = new Dialog(DraftFormListActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.form_submission_dialog);
						Window window=dialog.getWindow();
						window.setBackgroundDrawableResource(android.R.color.transparent);
						dialog.setCancelable(true);
						dialog.show();

						// Only the cancel view gets a listener, so this dialog is purely
						// informational.
						TextView alerText=(TextView)dialog.findViewById(R.id.cancelTv);
						alerText.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
					}
					else
					{
						final Dialog dialog = new Dialog(DraftFormListActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.form_alert_dialog);
						Window window=dialog.getWindow();
						window.setBackgroundDrawableResource(android.R.color.transparent);
						dialog.setCancelable(true);
						dialog.show();

						// Same screen routing and extras as the no-confirmation branch below, but
						// run only after the user taps the select view.
						TextView doneText=(TextView)dialog.findViewById(R.id.selectTv);
						TextView canceltext=(TextView)dialog.findViewById(R.id.cancelTv);
						doneText.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								if(forms.size()>0) {
									Intent intent = null;
									Form form = forms.get(0);
									// Routing example: code "0" with a form type containing
									// "branching" opens OnDemandFromBranchActivity, and code "0"
									// alone opens OnDemandFromActivity. Code "1" with branching
									// opens SalesCaptureBranchFormActivity, and any other
									// combination falls through to SalesCaptureFormActivity.
									boolean isOnDemand = form.getCode().equals("0");
									boolean isSalesCapture = form.getCode().equals("1");
									boolean isBranched = form.getFormType().contains("branching");

									if (isOnDemand && isBranched)
										intent = new Intent(DraftFormListActivity.this, OnDemandFromBranchActivity.class);
									else if (isOnDemand) {
										intent = new Intent(DraftFormListActivity.this, OnDemandFromActivity.class);

									} else if (isSalesCapture && isBranched)
										intent = new Intent(DraftFormListActivity.this, SalesCaptureBranchFormActivity.class);
									else
										{
										intent = new Intent(DraftFormListActivity.this, SalesCaptureFormActivity.class);

									}
									// Form fields fill most extras, while due date, customer guid,
									// draft id, occurrence type and account name come from the
									// draft. The parseInt and parseFloat calls throw
									// NumberFormatException if the stored text is not numeric.
									intent.putExtra("nid", String.valueOf(forms.get(0).getNid()));
									intent.putExtra("rid", String.valueOf(forms.get(0).getRid()));
									intent.putExtra("rdid", String.valueOf(forms.get(0).getRdid()));
									intent.putExtra("title", String.valueOf(forms.get(0).getTitle()));
									intent.putExtra("gps", String.valueOf(forms.get(0).getGps()));
									intent.putExtra("duedate", drafts.get(position).getDueDate());
									intent.putExtra("cust_guid", drafts.get(position).getCustomerGuid());
									intent.putExtra("code", Integer.parseInt(forms.get(0).getCode()));
									intent.putExtra("volume", Float.parseFloat(form.getVolume()));
									intent.putExtra("revenue", Integer.parseInt(form.getRevenue()));
									intent.putExtra("comment", Integer.parseInt(form.getComment()));
									intent.putExtra("discount", Float.parseFloat(form.getDiscount()));
									intent.putExtra("draft_id", drafts.get(position).getDraftId());
									intent.putExtra("occurrence_type", drafts.get(position).getOccurrenceType());
									intent.putExtra("account_name", drafts.get(position).getAccountName());
									intent.putExtra("barcode", Integer.parseInt(form.getBarcode()));

									startActivity(intent);
								}else
								{

									AppUtils.showToast(DraftFormListActivity.this,getResources().getString(R.string.unable_to_load_draft_form));
								}

							}
						});

						canceltext.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
					}

				}
				else
				{
					// No confirmation needed: the form screen opens directly, or a toast appears
					// when the form id has no form rows.
					if(forms.size()>0) {
						Intent intent = null;
						Form form = forms.get(0);
						boolean isOnDemand = form.getCode().equals("0");
						boolean isSalesCapture = form.getCode().equals("1");
						boolean isBranched = form.getFormType().contains("branching");

						if (isOnDemand && isBranched)
							intent = new Intent(DraftFormListActivity.this, OnDemandFromBranchActivity.class);
						else if (isOnDemand) {
							intent = new Intent(DraftFormListActivity.this, OnDemandFromActivity.class);

						} else if (isSalesCapture && isBranched)
							intent = new Intent(DraftFormListActivity.this, SalesCaptureBranchFormActivity.class);
						else
						{
							intent = new Intent(DraftFormListActivity.this, SalesCaptureFormActivity.class);

						}
						intent.putExtra("nid", String.valueOf(forms.get(0).getNid()));
						intent.putExtra("rid", String.valueOf(forms.get(0).getRid()));
						intent.putExtra("rdid", String.valueOf(forms.get(0).getRdid()));
						intent.putExtra("title", String.valueOf(forms.get(0).getTitle()));
						intent.putExtra("gps", String.valueOf(forms.get(0).getGps()));
						intent.putExtra("duedate", drafts.get(position).getDueDate());
						intent.putExtra("cust_guid", drafts.get(position).getCustomerGuid());
						intent.putExtra("code", Integer.parseInt(forms.get(0).getCode()));
						intent.putExtra("volume", Float.parseFloat(form.getVolume()));
						intent.putExtra("revenue", Integer.parseInt(form.getRevenue()));
						intent.putExtra("comment", Integer.parseInt(form.getComment()));
						intent.putExtra("discount", Float.parseFloat(form.getDiscount()));
						intent.putExtra("draft_id", drafts.get(position).getDraftId());
						intent.putExtra("occurrence_type", drafts.get(position).getOccurrenceType());
						intent.putExtra("account_name", drafts.get(position).getAccountName());
						intent.putExtra("barcode", Integer.parseInt(form.getBarcode()));

						startActivity(intent);
					}else
					{
						AppUtils.showToast(DraftFormListActivity.this,getResources().getString(R.string.unable_to_load_draft_form));
					}
				}

			}
		});
		// Runs once per creation, before onResume's refreshDraftList, so purged drafts never reach
		// the list.
		removeInvalidDrafts();


	}
	// Deletes drafts whose due date no longer belongs to their form.
	private void removeInvalidDrafts() {
		try
		{
			// Any exception ends the loop silently; drafts deleted before it stay deleted.
			ArrayList<Draft> draftList=formDatabase.getDraftForms();
			for(int index=0;index<draftList.size();index++)
			{
				List formDueDate=formDatabase.getOccurrenceDueDates(String.valueOf(draftList.get(index).getFormId()));
				// contains compares with equals, so the draft's due date must match one of the
				// form's occurrence dates exactly.
				if(!(formDueDate.contains(draftList.get(index).getDueDate())))
				{
					formDatabase.deleteFormDraft(String.valueOf(draftList.get(index).getDraftId()));
					System.out.println("deleted draft peri >>>"+ draftList.get(index).getFormName());
				}
			}
		}
		catch(Exception e)
		{

		}

	}
	private void refreshDraftList() {
		// Reloaded on every resume, so drafts saved or changed in the form screens appear after
		// returning here.
		drafts=formDatabase.getFormDrafts("", "");
		adapter=new DraftAdapter(DraftFormListActivity.this, R.layout.activity_on_demand_report_single, drafts);
		draftListView.setAdapter(adapter);
		// With setEmptyView, the ListView shows emptyView whenever the adapter has no rows,
		// including when a search matches nothing.
		draftListView.setEmptyView(emptyView);

		System.out.println("draft size>>>"+drafts.size());

		// When drafts exist, the empty view can only appear because a search matched nothing, so
		// it reads "no match found"; with no drafts at all it reads that the draft list is empty.
		if(drafts.size()>0)
		{
			emptyTextView.setText(getResources().getString(R.string.no_match_found));
		}
		else
		{
			emptyTextView.setText(getString(R.string.draft_is_empty));
		}
		// The search box is hidden when there is nothing to search.
		if(drafts.isEmpty())
		{
			draftListView.setVisibility(View.GONE);
			searchEditText.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			draftListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			searchEditText.setVisibility(View.VISIBLE);

			searchEditText.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) { }

				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) { }

				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					try {
						// filter only queues the work; performFiltering runs later on a worker
						// thread, so this catch does not cover exceptions thrown there.
						adapter.getFilter().filter(s);
					}catch (Exception e)
					{

					}
				}
			});
		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_draft_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.delete_draft) {
			// The check uses the activity's drafts list, which is the adapter's list as currently
			// filtered.
			if(drafts.isEmpty())
				AppUtils.showToast(DraftFormListActivity.this, getString(R.string.nothing_to_delete));
			else
				showDeleteDialog(DraftFormListActivity.this, getString(R.string.deleted_forms_will_not_editable) , getString(R.string.delete_all_forms), "");

			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Each resume rebuilds the adapter from the database, so a search typed earlier no longer
		// filters the new adapter.
		refreshDraftList();
	}

	
	
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	public class DraftAdapter extends ArrayAdapter<Draft> implements Filterable
	{
		Context context;
		int resourceId;
		/**
		 * allDrafts is a separate snapshot the filter always searches. displayedDrafts starts as
		 * the same list object the ArrayAdapter holds.
		 */
		private List<Draft> allDrafts=new ArrayList<>();
		private List<Draft> displayedDrafts;
		private DraftFilter filter;
		public DraftAdapter(Context context,int resourceId, List<Draft> resources) {
			super(context, resourceId, resources);
			allDrafts.addAll(resources);
			this.context = context;
			this.resourceId = resourceId;
			displayedDrafts = resources;
		}
		@Override
		public Filter getFilter() {
			// Created lazily and kept for the life of this adapter.
			if (filter == null){
				filter = new DraftFilter();
			}
			return filter;
		}

		private class DraftViewHolder {
			TextView nameText;
			TextView descriptionText;
			TextView dueDateText;
			TextView periodicDateText;
			ImageView deleteIcon;
			LinearLayout rightIcon;
			DraftViewHolder(View v)
			{
				nameText=(TextView)v.findViewById(R.id.name);
				descriptionText=(TextView)v.findViewById(R.id.description);
				dueDateText=(TextView)v.findViewById(R.id.dueDateText);
				periodicDateText=(TextView)v.findViewById(R.id.periodicDateText);
				deleteIcon=(ImageView)v.findViewById(R.id.report_delete_icon);
				rightIcon=(LinearLayout)v.findViewById(R.id.rightIcon);


			}
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			DraftViewHolder holder = null;
			// A new row is inflated only when there is no view to recycle; the holder caches its
			// child views in the tag so recycled rows skip findViewById.
			if (view == null) {
				view = ((Activity)context).getLayoutInflater().inflate(R.layout.draft_list_single_list, parent, false);
				holder = new DraftViewHolder(view);

				view.setTag(holder);
			} else {
				holder = (DraftViewHolder) view.getTag();
			}

			try{

				holder.nameText.setText(displayedDrafts.get(position).getFormName());


				// Occurrence type 1 is labelled OnDemand and 3 shows the account name; any other
				// value is treated as periodic and also shows the formatted due date.
				if (displayedDrafts.get(position).getOccurrenceType() == 1)
                {
                    holder.descriptionText.setText("OnDemand");
                    holder.periodicDateText.setVisibility(View.GONE);
                }
                else if(displayedDrafts.get(position).getOccurrenceType()==3)
                {
                    holder.descriptionText.setText("Account -"+displayedDrafts.get(position).getAccountName());
                    holder.periodicDateText.setVisibility(View.GONE);
                }
                else
                {
                    holder.descriptionText.setText("Periodic");
                    holder.periodicDateText.setVisibility(View.VISIBLE);
                    holder.periodicDateText.setText(getString(R.string.due_date)+": "+AppUtils.formatDueDate(displayedDrafts.get(position).getDueDate()));
                }




				// The saved date of the draft goes in dueDateText, while the due date itself goes
				// in periodicDateText above.
				holder.dueDateText.setText(AppUtils.formatDate(displayedDrafts.get(position).getSavedDate()));
				// The listener is set again on every bind so it captures this row's current
				// position, not the one the recycled view had before.
				holder.rightIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showDeleteDialog(DraftFormListActivity.this,"Deleted form will not be available to edit. " , "Delete Form", String.valueOf(displayedDrafts.get(position).getDraftId()));
					}
				});

			}
			catch(Exception e)
			{
				e.printStackTrace();
				// A binding failure is reported as a non-fatal exception hit, and the partly
				// filled row is still returned.
				analyticsTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new StandardExceptionParser(DraftFormListActivity.this.getApplicationContext(), null)
										.getDescription(Thread.currentThread().getName(),
												e)).setFatal(false).build());
			}
			return view;

		}

		private class DraftFilter extends Filter
		{
			@Override
			protected FilterResults performFiltering(CharSequence searchterm) {
				// Matching is case-insensitive: the query and each field are lower-cased before
				// contains is checked.
				final String constraint = searchterm.toString().toLowerCase();
				FilterResults filterResults = new FilterResults();

				final List<Draft> items = allDrafts;
				int count = items.size();
				final List<Draft> filteredItems = new ArrayList<>(count);

				String accountName, formName, dueDate;

				if (constraint != null && constraint.length() > 0)
				{
					// every search word must appear in the account name, form name or date
					String filterableStringArray[] = searchterm.toString().toLowerCase().trim().split(" ");
					// Safe to share across drafts because the inner loop runs at least once (split
					// always yields one or more tokens) and sets it for each draft.
					boolean containsOne=false;
					int filterableCount = filterableStringArray.length;
					for (int i = 0; i <count; i++)
					{
						accountName= items.get(i).getAccountName();
						formName= items.get(i).getFormName();
						dueDate= items.get(i).getDisplayDate();
						for (int k=0;k<filterableCount;k++)
						{
							if (accountName.toLowerCase().contains(filterableStringArray[k]) || formName.toLowerCase().contains(filterableStringArray[k]) || dueDate.toLowerCase().contains(filterableStringArray[k])) {
								containsOne = true;
							}
							else {
								containsOne=false;

								break;

							}
						}
						if(containsOne==true)
						{
							filteredItems.add(items.get(i));
						}
					}
					filterResults.values = filteredItems;
					filterResults.count = filteredItems.size();
				} else {
					// An empty query restores the full snapshot.
					synchronized (this) {
						filterResults.values = allDrafts;
						filterResults.count = allDrafts.size();
					}
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence arg0, FilterResults results) {
				// Runs on the UI thread. clear and add rewrite the ArrayAdapter's backing list,
				// which is the activity's drafts, so row clicks and the delete menu see the
				// filtered rows.
				displayedDrafts = (List<Draft>) results.values;
				notifyDataSetChanged();
				clear();
				for(int i = 0, l = displayedDrafts.size(); i < l; i++)
					add(displayedDrafts.get(i));
				notifyDataSetInvalidated();
			}
		}

		/**
		 * Every row stays enabled, so onItemClick fires for all of them.
		 */
		public boolean areAllItemsEnabled(){
			return true;
		}

		public boolean isEnabled(int position){
			return true;
		}
	}
	/**
	 * formId is the draft id handed to deleteFormDraft on confirm.
	 */
	public void showDeleteDialog(final Context context, String msg, String title, final String formId) {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					DraftFormListActivity.this);

			// Not cancelable, so back or an outside touch does not close it; the user must pick
			// Confirm or cancel, and either button dismisses the dialog.
			alertDialogBuilder
					.setCancelable(false)
					.setTitle(title)
					.setMessage(msg)
					.setPositiveButton(
							"Confirm",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
													int id) {
									// The toast is shown before the delete runs. refreshDraftList
									// then reloads from the database and rebuilds the adapter.
									AppUtils.showToast(DraftFormListActivity.this, getString(R.string.form_deleted));
									formDatabase.deleteFormDraft(formId);
									refreshDraftList();
								}
							})

					.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int id) {

								}
							});
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();
		}


		catch (Exception e) {

			// A failure while building or showing the dialog is reported as a non-fatal exception
			// hit and no dialog appears.
			analyticsTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new StandardExceptionParser(getApplicationContext(), null)
									.getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
		}
	}

}
