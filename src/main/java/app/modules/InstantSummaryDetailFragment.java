/*
 * Displays one instant summary's per-user responses in a list, with total-user, not-submitted and
 * response-percentage counts above it. onCreateView reads the summary token, date filter key and
 * question JSON from static fields of InstantSummaryActivity, draws once from the local store, and
 * then starts a one-shot Firebase read of the last ten entries under InstantSummary/<token>/<uid>.
 * When that read yields entries, the listener saves them through AppDatabaseDao and calls
 * loadResponses again. loadResponses parses the first stored item's resp_list JSON into the shared
 * responses list, which DetailAdapter reads directly for its row count and row contents.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.Activity.InstantSummaryActivity;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.database.AppDatabaseDao;
import model.ResponseItem;
import model.SummaryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the responses of one instant summary. The ids come from static fields of
 * InstantSummaryActivity. The latest entries are fetched from Firebase and saved through
 * AppDatabaseDao, and the screen is always drawn from that local store.
 */
public class InstantSummaryDetailFragment extends Fragment {

    String summaryId;
    /**
     * Refilled from the store by loadResponses and passed to the adapter constructor, which does
     * not keep it.
     */
    ArrayList summaryItems =new ArrayList();
    /**
     * Parsed ResponseItem rows; the one list DetailAdapter reads, cleared and refilled on each
     * loadResponses call.
     */
    ArrayList responses = new ArrayList();
    DetailAdapter adapter;
    CustomFontTextView usersCountText;
    CustomFontTextView notSubCountText;
    CustomFontTextView responseCountText;
    /**
     * Date filter key taken from InstantSummaryActivity.dateMillis and passed with summaryId to
     * the store query.
     */
    String filterKey;
    /**
     * JSON array of question objects; the last one that has a field_name sets fieldName.
     */
    String questionsJson="";
    /**
     * Label shown on every number row; stays empty when no question has field_name.
     */
    String fieldName = "";
    AppDatabaseDao store;
    RecyclerView detailList;
    DatabaseReference summaryRef;
    /**
     * User id read from the "infogeon" preferences, empty if unset; forms the last path segment of
     * summaryRef.
     */
    String uid;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    private SharedPreferences prefs;

    /**
     * The store must exist before loadResponses runs, so it is created first. The first draw shows
     * whatever is cached, and the Firebase callback redraws when fresh entries arrive.
     */
    public View onCreateView(LayoutInflater inflator,ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflator.inflate(R.layout.instant_summary_detail_list, container, false);
        detailList = (RecyclerView) rootView.findViewById(R.id.instantSummaryDetail);
        usersCountText = (CustomFontTextView) rootView.findViewById(R.id.usersCount);
        notSubCountText = (CustomFontTextView) rootView.findViewById(R.id.not_sub_count);
        responseCountText = (CustomFontTextView) rootView.findViewById(R.id.response_count);


        getActivity().getIntent();
        summaryId = InstantSummaryActivity.discussionToken;
        System.out.println("clicked discussuion summary>>>>>"+summaryId);
        filterKey = InstantSummaryActivity.dateMillis;
        questionsJson = InstantSummaryActivity.summaryData;
        prefs = getActivity().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        store = new AppDatabaseDao(getActivity());
        uid = prefs.getString("uid", "");
        // Reads the last ten children in key order, once; later server changes are not pushed to
        // this screen.
        summaryRef = FirebaseDatabase.getInstance().getReference("InstantSummary").child(InstantSummaryActivity.discussionToken).child(uid);
        summaryRef.orderByKey().limitToLast(10).addListenerForSingleValueEvent(summaryListener);


        // Draws from the store right away, so cached data shows before the network read returns.
        loadResponses();
        return rootView;
    }

    /**
     * Binds each ResponseItem from the fragment's responses list. The constructor's type and items
     * arguments are not stored; only the context is kept, for the map error toast.
     */
    public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public DetailAdapter(Context context, int type, ArrayList items) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Reads the outer responses field, so rows added there after the adapter is set are
            // counted when the list next lays out.
            return responses.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            final ResponseItem item = (ResponseItem) responses.get(position);
            final String userName = item.getUserName();

            detailViewHolder.nameText.setText(userName);

            String attribute = item.getAttributeValue();
            if (attribute!=null)
                detailViewHolder.attributeText.setText(attribute);
            String type = item.getType();
            if (type.equals("select")) {
                String dueDate = item.getDueDate();
                // due_date must be all digits or parseLong throws during bind. It is formatted in
                // the device's default time zone; e.g. "3600" becomes 3,600,000 ms and, in UTC,
                // "01:00 hrs", since kk counts hours 1 to 24.
                if (dueDate != null) {
                    // due_date holds seconds since the epoch
                    long unixSeconds = Long.parseLong(dueDate);
                    Date date = new java.util.Date(unixSeconds * 1000L);
                    SimpleDateFormat sdf = new java.text.SimpleDateFormat("kk:mm");
                    String formattedDate = sdf.format(date);
                    detailViewHolder.timeText.setText(formattedDate + "" + " hrs");
                }
                String ans = item.getAns();
                if (ans != null) {
                    detailViewHolder.presentText.setText(ans);
                }

                // Shown first, then hidden below when either coordinate is missing.
                detailViewHolder.locationIcon.setVisibility(View.VISIBLE);
                final String latitude = item.getLat();
                final String longitude = item.getLng();
                if (latitude != null && longitude != null) {
                    detailViewHolder.locationIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Create a Uri from an intent string. Use the result to create an Intent.
                            String geoUri = "geo:" + latitude + "," + longitude;

                            // Example: lat 12.5, lng 77.1 and name "Ops" give
                            // geo:12.5,77.1?q=12.5%2C77.1(Ops)&z=16. Uri.encode escapes the comma
                            // but leaves the parentheses, and z=16 sets the map zoom.
                            String marker = latitude + "," + longitude + "(" + userName + ")";
                            geoUri = geoUri + "?q=" + Uri.encode(marker) + "&z=16";
                            Uri gmmIntentUri = null;
                            try {
                                gmmIntentUri = Uri.parse(geoUri);
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                startActivity(mapIntent);
                            } catch (Exception e) {
                                Toast.makeText(context,"Maps not avaliable", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                } else {
                    detailViewHolder.locationIcon.setVisibility(View.GONE);
                }
            } else if (type.equals("number")) {
                detailViewHolder.locationIcon.setVisibility(View.GONE);
                String avg = item.getAvg();
                String sum = item.getSum();
                String count = item.getCount();
                detailViewHolder.presentText.setText(fieldName);
                detailViewHolder.timeText.setText((avg + " " + sum + " " + count).trim());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.instant_summary_data, null);
            return new DetailViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            // Gives every position its own view type, so a holder is only reused at the same
            // position and never carries fields from a row at another position.
            return position;
        }

        Context context;

        /**
         * Caches the row's views once, so binding does no view lookups.
         */
        private class DetailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            CustomFontTextView nameText;
            CustomFontTextView attributeText;
            CustomFontTextView presentText;
            CustomFontTextView timeText;
            ImageView locationIcon;
            ImageView arrowIcon;

            public DetailViewHolder(View itemView) {
                super(itemView);
                nameText = (CustomFontTextView) itemView.findViewById(R.id.userName);
                attributeText = (CustomFontTextView) itemView.findViewById(R.id.attribute_value);
                presentText = (CustomFontTextView) itemView.findViewById(R.id.user_present);
                timeText = (CustomFontTextView) itemView.findViewById(R.id.present_time);
                locationIcon = (ImageView) itemView.findViewById(R.id.location);
                arrowIcon = (ImageView) itemView.findViewById(R.id.arrow);
            }

            @Override
            public void onClick(View view) {

            }

        }
    }

    /**
     * One-shot reader of the latest Firebase entries. Each child key becomes the SummaryItem key,
     * and every item is tagged with the current discussionToken. A cast failure on any child, such
     * as a non-String resp_list or a non-Long user_resp_per, lands in the catch, so nothing from
     * that read is saved. An empty result skips both saving and redrawing.
     */
    ValueEventListener summaryListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            ArrayList<SummaryItem> summaryItemList= new ArrayList<SummaryItem>();

            try {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String ts=postSnapshot.getKey();
                    Map<String,Object> mp = (Map<String, Object>) postSnapshot.getValue();
                    SummaryItem summaryItem = new SummaryItem();
                    // not_sub_user may arrive as text or as a number; both end up as a String, and
                    // any other type leaves it unset.
                    if(mp.get("not_sub_user") instanceof String)
                        summaryItem.setNotSubUser((String) mp.get("not_sub_user"));
                    else if(mp.get("not_sub_user") instanceof Long)
                        summaryItem.setNotSubUser(String.valueOf((Long) mp.get("not_sub_user")));
                    String respList = (String) mp.get("resp_list");
                    String totalUser=(String) mp.get("total_user");
                    String type= (String) mp.get("type");
                    // If user_resp_per is absent, String.valueOf on the null Long stores the text
                    // "null", which loadResponses treats as no percentage.
                    Long userRespPer= (Long) mp.get("user_resp_per");
                    summaryItem.setSummaryId(InstantSummaryActivity.discussionToken);
                    summaryItem.setKey(ts);
                    summaryItem.setRespList(respList);
                    summaryItem.setTotalUser(totalUser);
                    summaryItem.setType(type);
                    summaryItem.setUserRespPer(String.valueOf(userRespPer));
                    summaryItemList.add(summaryItem);
                }
                // Saving must come before loadResponses, because the redraw reads only the store
                // and not this list.
                if(summaryItemList.size()>0) {
                    store.saveInstantSummaries(summaryItemList);

                    loadResponses();
                }

            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        // A failed or cancelled read leaves the screen as drawn from the store.
        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };
    /**
     * Draws from the first item the store returns for summaryId and filterKey. With no stored
     * items nothing is touched, so the counts and list keep their previous contents. A new layout
     * manager and adapter are set on every call.
     */
    private void loadResponses() {
        summaryItems = store.getSummaryItems(summaryId,filterKey);

        if(summaryItems.size()>0) {
            SummaryItem summaryItem = (SummaryItem) summaryItems.get(0);
            String notSub = summaryItem.getNotSubUser();
            String total = summaryItem.getTotalUser();
            String respPer = summaryItem.getUserRespPer();
            String respList = summaryItem.getRespList();

            usersCountText.setText(total);
            notSubCountText.setText(notSub);
            // Example: "75" shows "75%", while null or the literal "null" shows empty text.
            responseCountText.setText(respPer != null && !respPer.equals("null") ? respPer + "%" : "");

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            detailList.setLayoutManager(mLayoutManager);

            adapter = new DetailAdapter(getActivity(),
                    R.layout.instant_summary_data
                    , summaryItems);
            detailList.setAdapter(adapter);

            // Every question object is visited and each field_name overwrites the previous one, so
            // the last one wins. Malformed questionsJson leaves fieldName unchanged.
            try {
                JSONArray jsonQuestions = new JSONArray(questionsJson);
                for (int i = 0; i < jsonQuestions.length(); i++) {
                    JSONObject questionObj = (JSONObject) jsonQuestions.get(i);
                    if (questionObj.has("field_name")) {
                        fieldName = questionObj.getString("field_name").trim();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared before parsing, so a redraw after the Firebase fetch does not append
            // duplicates of the cached rows.
            responses.clear();
            try {

                // Each entry must have a type. A missing type or bad JSON throws, and the catch
                // keeps the rows parsed before the failure. Types other than number and select are
                // skipped.
                JSONArray responseList = new JSONArray(respList);

                for (int i = 0; i < responseList.length(); i++) {
                    JSONObject resp = (JSONObject) responseList.get(i);
                    String respType = resp.getString("type");
                    if (respType.equals("number")) {
                        ResponseItem item = new ResponseItem();
                        if (resp.has("user"))
                            item.setUser(resp.getString("user"));
                        if (resp.has("uid"))
                            item.setUid(resp.getString("uid"));

                        // avg, sum and count default to "", so the adapter can join them without
                        // printing null.
                        if (resp.has("avg"))
                            item.setAvg(resp.getString("avg"));
                        else
                            item.setAvg("");
                        if (resp.has("sum"))
                            item.setSum(resp.getString("sum"));
                        else
                            item.setSum("");
                        if (resp.has("count"))
                            item.setCount(resp.getString("count"));
                        else
                            item.setCount("");
                        if (resp.has("attribute_value"))
                            item.setAttributeValue(resp.getString("attribute_value"));

                        if (resp.has("type"))
                            item.setType(resp.getString("type"));

                        responses.add(item);
                    } else if (respType.equals("select")) {
                        ResponseItem item = new ResponseItem();

                        if (resp.has("user"))
                            item.setUser(resp.getString("user"));
                        if (resp.has("uid"))
                            item.setUid(resp.getString("uid"));
                        if (resp.has("ans"))
                            item.setAns(resp.getString("ans"));
                        if (resp.has("due_date"))
                            item.setDueDate(resp.getString("due_date"));
                        if (resp.has("attribute_value"))
                            item.setAttributeValue(resp.getString("attribute_value"));
                        if (resp.has("lat"))
                            item.setLat(resp.getString("lat"));
                        if (resp.has("lng"))
                            item.setLng(resp.getString("lng"));
                        // Set straight from respType, which is known to be select in this branch.
                        item.setType(respType);

                        responses.add(item);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
