/*
 * Shows a ranked score list for the group in ProfileActivityTab.selectedGroupId, built from
 * leaderboard JSON cached per group in AppDatabaseDao. On resume, an empty cache starts
 * LeaderboardFetchTask, which downloads the JSON, stores it and renders it. A filled cache is
 * rendered at once, and DownloadLeaderBoardService is queued to refresh it; when that service
 * broadcasts success, LeaderboardReceiver reloads from the cache. Every render goes through
 * loadLeaderboard, which appends to the shared entries list, so each caller clears that list
 * first. The render also pushes points, rank and last-updated text into ProfileActivityTab through
 * its static setters.
 */
package garmevo.infogeonlib.Activity;

import app.database.AppDatabaseDao;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.modules.ItemSpacingDecoration;
import util.AppUtils;
import app.util.ResponseParser;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import model.UserScore;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import api.InfoCaptureApi;

public class LeaderboardFragment extends Fragment {

    /**
     * Rebuilt on every loadLeaderboard call from a snapshot of entries.
     */
    LeaderboardAdapter adapter;
    /**
     * leaderboardJson holds the raw response last read from the store or network, and the period
     * dialog re-renders from it; score and rank come from the selected period object.
     */
    String leaderboardJson, userId, score, rank;
    AppDatabaseDao store;
    RecyclerView recyclerView;
    /**
     * Registered on the host activity in onCreateView and unregistered in onDestroyView, so it
     * lives only while this fragment's view exists.
     */
    LeaderboardReceiver receiver;
    
    RelativeLayout mtdLayout;
    CustomFontTextView mtdText, noUsersText;
    
    //0 for qtd and 1 for mtd
    static int periodType = 1;
    
    private SharedPreferences prefs;
    
    ProgressDialog progressDialog;
    
    /**
     * Bound to the main looper so delayed renders run on the UI thread even when posted from
     * elsewhere.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A user whose picture equals this URL, compared ignoring case, gets a bundled placeholder
     * image instead of a network load.
     */
    String defaultImageUrl = InfoCaptureApi.url("https://apps.example/sites/all/themes/metronic/assets/images/users/no-image.jpg");

    public LeaderboardFragment() {
        // Required empty public constructor
    }

    /**
     * Shared between the fetch task, receiver, dialog and onResume; loadLeaderboard only appends,
     * so every caller clears it before rendering.
     */
    private ArrayList entries = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        mtdLayout = rootView.findViewById(R.id.mtdRL);
        mtdLayout.requestFocus();
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerview);
        mtdText = rootView.findViewById(R.id.tvMTD);
        noUsersText = rootView.findViewById(R.id.noUsersTv);
        
        // The "uid" key read from these preferences becomes userId on each resume and broadcast.
        prefs = getActivity().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        store = new AppDatabaseDao(getActivity());
        
        // Not cancelable, so the spinner blocks input until LeaderboardFetchTask dismisses it in
        // onPostExecute.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        
        receiver = new LeaderboardReceiver();
        // The filter matches only this action with the default category, so the service's
        // broadcast must carry both to reach the receiver.
        IntentFilter intentFilter = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_LEADERBBOARD_RESPONSE");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // From Android 13 on, a runtime-registered receiver must declare whether it is exported,
        // so the flagged overload is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else
            getActivity().registerReceiver(receiver,intentFilter);

        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this unregister, the activity would keep delivering broadcasts to a fragment
        // whose views are gone.
        if (receiver!=null)
            getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Read on every resume so that a group changed elsewhere in ProfileActivityTab shows its
        // own cached leaderboard.
        leaderboardJson = store.getLeaderboardJson(ProfileActivityTab.selectedGroupId);
        userId = prefs.getString("uid", "");
        
        //If json is empty, call API to fetch leaderboard json
        if (leaderboardJson.equals("")){

            // Cleared here so the list does not keep rows from a previous group or period when the
            // task later renders.
            entries.clear();
            if (AppUtils.isOnline(getActivity())) {
                LeaderboardFetchTask leaderboardFetchTask = new LeaderboardFetchTask();
                leaderboardFetchTask.execute();
            } else {
                // No fetch is attempted offline, and the list stays as it was.
                AppUtils.showMessage(getActivity(), "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
            }
        } else {
            entries.clear();
            
            // The 100 ms delay queues the render on the main thread after the current resume work
            // finishes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Load Leaderboard for the currently selected period
                    loadLeaderboard(leaderboardJson, periodType);
                }
            }, 100);
            
            //Call intent service
            try {
                // The service is queued only while attached, and only after the cached copy has
                // been shown, so the user sees old data until the success broadcast triggers a
                // reload.
                if(getActivity()!=null) {
                Intent downloadLeaderBoardService = new Intent(getActivity(), DownloadLeaderBoardService.class);
                        downloadLeaderBoardService.putExtra("gid", ProfileActivityTab.selectedGroupId);
                        DownloadLeaderBoardService.enqueueLeaderBoardService(getActivity(),downloadLeaderBoardService);
                }
            } catch (IllegalStateException ex){

            }
        }
        
        // Re-attached on each resume; setting it again replaces the previous listener instead of
        // adding another.
        mtdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPeriodDialog();
            }
        });
    }

    public static Fragment newInstance() {
        return new LeaderboardFragment();
    }
    
    private void showPeriodDialog() {
        
        // Reuses an image-picker popup layout, whose two rows are relabelled as the two period
        // choices below.
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogThemeWrap);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM ;
        // Clears the dim flag so the screen behind stays undimmed while the sheet sits at the
        // bottom.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.custom_user_image_popup);
        dialog.setCancelable(true);
        
        final LinearLayout mtdRow = (LinearLayout) dialog.findViewById(R.id.linear1);
        final LinearLayout qtdRow = (LinearLayout) dialog.findViewById(R.id.linear2);

        TextView mtdLabel = (CustomFontTextView) dialog.findViewById(R.id.txt_camera);
        TextView qtdLabel = (CustomFontTextView) dialog.findViewById(R.id.txt_gallery);
        
        mtdLabel.setText("MTD");
        mtdLabel.setGravity(Gravity.CENTER_HORIZONTAL);

        qtdLabel.setText("QTD");
        qtdLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        
        final LinearLayout cancelLayout = (LinearLayout)dialog.findViewById(R.id.linear3);
        final View dashLine = (View)dialog.findViewById(R.id.view3);
        // The cancel row and its divider are made visible explicitly, since this layout's XML
        // visibility is not relied on.
        cancelLayout.setVisibility(View.VISIBLE);
        dashLine.setVisibility(View.VISIBLE);

        mtdRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the list before reloading so rows from the other period are not appended
                // to the current ones.
                entries.clear();
                periodType = 1;
                loadLeaderboard(leaderboardJson, periodType);
                mtdText.setText("MTD");
                dialog.dismiss();
            }
        });
        
        qtdRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entries.clear();
                periodType = 0;
                loadLeaderboard(leaderboardJson, periodType);
                mtdText.setText("QTD");
                dialog.dismiss();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    /**
     * Expects an object whose "leaderboard" holds period objects under keys "1" and "2", each with
     * "leaders", "score" and "rank", plus a top-level "leaderboard_updated" in epoch seconds; any
     * parse error is printed and leaves the views as they were.
     */
    public void loadLeaderboard(String leaderboardResponse, int periodType){
        try{
            String leaderboard = ResponseParser.extractString(leaderboardResponse,"leaderboard");
            String mtdJson = ResponseParser.extractString(leaderboard,"1");
            String qtdJson = ResponseParser.extractString(leaderboard,"2");
            
            StringBuilder stringBuilder = new StringBuilder();
            
            // The timestamp is parsed in its own try so a missing or bad value skips only the
            // last-updated text, not the list.
            try {
                JSONObject j = new JSONObject(leaderboardResponse);
                // Seconds are multiplied by 1000 for Date; for example, 1000 seconds becomes
                // 1,000,000 ms.
                long lastUpdatedEpoch = j.getLong("leaderboard_updated");

                // convert seconds to milliseconds
                Date date = new Date(lastUpdatedEpoch * 1000L);
                // format of the date
                SimpleDateFormat jdf = new SimpleDateFormat("dd/MM/yy hh:mm a");
                String lastUpdated = jdf.format(date);
                System.out.println(lastUpdated);
                // The formatted text puts the dd/MM/yy date at indexes 0 to 7, a space at 8, and
                // hh:mm plus the AM/PM marker at 9 to 16, so the two substrings split date from
                // time.
                ProfileActivityTab.setLastUpdatedText(stringBuilder.append("Last Updated: ").append(lastUpdated.substring(0,8) + " at " + lastUpdated.substring(9,17)).toString());
            }catch (Exception ex){
                ex.printStackTrace();
            }
            
            JSONObject leaderboardObj = null;
            // Only values 1 and 0 are mapped to a period object.
            if (periodType == 1)
                leaderboardObj = new JSONObject(mtdJson);
            else if (periodType == 0)
                leaderboardObj = new JSONObject(qtdJson);
                        
            JSONArray leaders = (JSONArray) leaderboardObj.get("leaders");

            score = String.valueOf(leaderboardObj.get("score"));
            rank = leaderboardObj.get("rank") + "";
            
            // An empty leaders array swaps the list for the "no users" text, but the header values
            // below are still updated.
            if (leaders.length() == 0){
                noUsersText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noUsersText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            
            for (int i = 0; i < leaders.length(); i++) {
                UserScore user = new UserScore();
                JSONObject userObj = (JSONObject) leaders.get(i);
                // The uid must arrive as a numeric string, since it is cast to String before
                // Integer.parseInt.
                user.setUserId(Integer.parseInt((String) userObj.get("uid")));
                user.setFirstName((String) userObj.get("first_name"));
                user.setLastName((String) userObj.get("last_name"));
                user.setEmail((String) userObj.get("email_id"));
                // String.valueOf lets score be a JSON number or a numeric string; both parse to
                // the same float.
                user.setScore(Float.parseFloat(String.valueOf(userObj.get("score"))));
                user.setPicture((String) userObj.get("picture"));
                entries.add(user);
            }
            ProfileActivityTab.setPointsText(score);
            ProfileActivityTab.setGroupFilterText(ProfileActivityTab.selectedGroupFilter);
            
            if (rank.equals("NA")) {
                ProfileActivityTab.setRankBadge("NA");
            } else {
                ProfileActivityTab.setRankBadge(rank);
            }
            
            // Adding adapter to recyclerview
            adapter = new LeaderboardAdapter(getActivity(), R.layout.module_list_single_layout, entries);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.addItemDecoration(new ItemSpacingDecoration(0));
            recyclerView.setLayoutManager(llm);
            recyclerView.setAdapter(adapter);
            
        }  catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    public class LeaderboardAdapter extends RecyclerView.Adapter {

        private ArrayList items = new ArrayList<>();
        Context context;
        int layoutResourceId;

        public LeaderboardAdapter(Context context, int layoutResourceId, ArrayList data) {
            this.items.addAll(data);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public int getItemCount() {
            // Count and binding read the adapter's own copy of the entries, taken when it was
            // built.
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LeaderboardViewHolder viewHolder = (LeaderboardViewHolder) holder;
            UserScore user = (UserScore) items.get(position);
            
            // Only the first character is upper-cased and the rest is kept as is, so "anna"
            // becomes "Anna".
            String firstName = user.getFirstName().substring(0,1).toUpperCase() + user.getFirstName().substring(1);
            String lastName = "";
            
            // A null or empty last name becomes an empty string, leaving a trailing space after
            // the first name.
            if (user.getLastName()!=null && user.getLastName().length()>0)
                lastName = user.getLastName().substring(0,1).toUpperCase() + user.getLastName().substring(1);
            
            viewHolder.userName.setText(firstName+" "+lastName);
            // The cast truncates toward zero, so a score of 12.9 shows as "Points: 12".
            int roundedScore = (int) user.getScore();
            viewHolder.userPoints.setText("Points: " +roundedScore+"");
            
            // Positions 0 to 2 show medal icons; later rows show their 1-based rank as text, so
            // position 3 shows "4".
            if (position > 2){
                viewHolder.rankText.setVisibility(View.VISIBLE);
                viewHolder.rankIcon.setVisibility(View.GONE);
                viewHolder.rankText.setText(position+1+"");
            } else {
                viewHolder.rankIcon.setVisibility(View.VISIBLE);
                viewHolder.rankText.setVisibility(View.GONE);
                if (position == 0)
                    viewHolder.rankIcon.setImageDrawable(getResources().getDrawable(R.drawable.badge_first));
                else if (position == 1)
                    viewHolder.rankIcon.setImageDrawable(getResources().getDrawable(R.drawable.badge_second));
                else if (position == 2)
                    viewHolder.rankIcon.setImageDrawable(getResources().getDrawable(R.drawable.badge_third));
            }
            
            // Rows alternate backgrounds: even positions white, odd ones very light gray.
            if (position%2 == 0){
                viewHolder.rowLayout.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                viewHolder.rowLayout.setBackgroundColor(getResources().getColor(R.color.veryLightGray2));
            }
            
            // Only positions 0 to 4 have bundled placeholders; later rows with the default picture
            // keep whatever image the recycled view already held.
            if (user.getPicture().equalsIgnoreCase(defaultImageUrl)){
                switch (position){
                    case 0:
                        viewHolder.userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_first_profile));        
                        break;
                    case 1:
                        viewHolder.userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_second_profile));          
                        break;
                    case 2:
                        viewHolder.userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_third_profile));        
                        break;
                    case 3:
                        viewHolder.userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fourth_profile));       
                        break;
                    case 4:
                        viewHolder.userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fifth_profile));        
                        break;
                    default: 
                        break;
                }
            } else {
                // Glide is tied to the activity's lifecycle, so loads stop when the activity is
                // destroyed.
                Glide.with(getActivity())
                        .load(user.getPicture())
                        .into(viewHolder.userImage);
            }
            
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row's root layout params from XML are not
            // applied against the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_list_single_layout, null);
            LeaderboardViewHolder holder = new LeaderboardViewHolder(view);
            return holder;
        }

        /**
         * Caches the row's child views so onBindViewHolder does not repeat findViewById for each
         * bind.
         */
        private class LeaderboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView        userName;
            TextView        userEmail;
            TextView        userPoints;
            TextView        rankText;
            LinearLayout    rowLayout;
            ImageView       rankIcon;
            CircleImageView userImage;

            public LeaderboardViewHolder(View itemView) {
                super(itemView);
                userName    = (TextView) itemView.findViewById(R.id.userName);
                userEmail   = (TextView) itemView.findViewById(R.id.userEmail);
                userPoints  = (TextView) itemView.findViewById(R.id.userPoints);
                rankText    = (TextView) itemView.findViewById(R.id.rankTv);
                rowLayout   = (LinearLayout) itemView.findViewById(R.id.leaderboardLL);
                rankIcon    = (ImageView) itemView.findViewById(R.id.rankIv);
                userImage   = (CircleImageView) itemView.findViewById(R.id.userImage);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                
            }
        }
    }
    
    private class LeaderboardFetchTask extends AsyncTask<String, Void, String> {

        /**
         * Both stay empty if the request throws, which onPostExecute treats as a failure.
         */
        String statusCode = "";
        String responseBody = "";
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null)
            progressDialog.show();
        }
        
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; the request URL is the leaderboard endpoint with the
            // selected group id appended.
            HttpClient httpclient = new DefaultHttpClient();
            String getUrl = InfoCaptureApi.url("https://apps.example/infocapture/user_leaderboard_data/") + ProfileActivityTab.selectedGroupId;
            HttpGet httpGet = new HttpGet(getUrl);
            try {
                // The CSRF token and session cookie from AppUtils are sent as headers to
                // authenticate the GET.
                HashMap<String, String> headers = AppUtils.getAuthHeaders(getActivity());
                String token = headers.get("token");
                String cookie = headers.get("Cookie");
                httpGet.setHeader("X-CSRF-Token", token);
                httpGet.setHeader("Cookie", cookie);
                HttpResponse httpResponse = httpclient.execute(httpGet);
                int code = httpResponse.getStatusLine().getStatusCode();
                responseBody = EntityUtils.toString(httpResponse.getEntity()).trim();
                statusCode = String.valueOf(code);
                // Only a 200 response is cached under the group id, so the next onResume renders
                // it without fetching.
                if (statusCode.equalsIgnoreCase("200")) {
                    store.saveLeaderboardJson(ProfileActivityTab.selectedGroupId,responseBody);
                    leaderboardJson = responseBody;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Shut down in finally so the client's connections are released whether the
                // request succeeded or threw.
                httpclient.getConnectionManager().shutdown();
            }
            return statusCode;
        }

        @Override
        protected void onPostExecute(String param) {
            // The dismiss is guarded and its exceptions are ignored, since the dialog's window may
            // already be gone by the time the task finishes.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            if (param.equalsIgnoreCase("200")){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Renders the body kept from doInBackground, always with period 1 rather
                        // than the static periodType.
                        loadLeaderboard(responseBody, 1);
                    }
                }, 100);

            }
        }
    }
    
    public class LeaderboardReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, so only an explicit Success of 1 triggers a reload.
            int success = intent.getIntExtra("Success",0);
            if(success == 1)
            {
                // The service has already written the new JSON to the store, so it is read back
                // from there rather than from the intent.
                leaderboardJson = store.getLeaderboardJson(ProfileActivityTab.selectedGroupId);
                userId = prefs.getString("uid", "");

                entries.clear();

                loadLeaderboard(leaderboardJson, periodType);
            }
        }
    }
}
