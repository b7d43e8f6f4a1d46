/*
 * Shows the user's completed-module certificates as a three-column image grid. When the view is
 * created, it reads the cached profile JSON from the app's shared preferences. Each usable entry
 * of the profile's achievements array becomes a Certificate, and the list goes to the inner
 * adapter. The adapter loads each image with Glide and sizes it to a 16:9 cell. Tapping a cell
 * opens CertificateViewPageActivity with a shared-element transition, but only when a network is
 * available. The adapter reads the fragment field certificates for item counts, binding and
 * clicks.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AppUtils;

import garmevo.infogeonlib.Activity.CertificateViewPageActivity;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

import app.database.AppDatabaseDao;

import model.Certificate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CertificatesFragment extends Fragment {

    RecyclerView recyclerView;
    AppDatabaseDao dbHelper;
    CustomFontTextView noCertificateText;
    /**
     * Backing list for the grid: getItemCount, onBindViewHolder and onClick all index into this
     * list, so changing it needs an adapter notification to keep rows and data in step.
     */
    ArrayList certificates = new ArrayList();
    ArrayList cachedCertificates = new ArrayList();
    CertificateAdapter adapter;
    Handler uiHandler = new Handler(Looper.myLooper());

    /**
     * Scratch list filled while parsing the profile; it is cleared at the start of each
     * onCreateView so that a recreated view does not repeat entries.
     */
    List certificateList = new ArrayList();
    private SharedPreferences prefs;

    public static Fragment newInstance() {
        CertificatesFragment certificatesFragment = new CertificatesFragment();
        return certificatesFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getActivity() has to be non-null here, which holds while the fragment is attached and
        // building its view.
        prefs = getActivity().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        View view = inflater.inflate(R.layout.fragment_achievements, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        noCertificateText = (CustomFontTextView) view.findViewById(R.id.noCertificateTv);
        dbHelper = new AppDatabaseDao(getActivity());

        certificateList.clear();
        // The empty-string default means no cached profile, so parsing is skipped and the grid
        // stays empty.
        String appProfile = prefs.getString("app_profile", "");
        System.out.println("appProfile>>>" + appProfile);
        if (!appProfile.isEmpty()) {

            try {

                JSONObject r = new JSONObject(appProfile);

                // getJSONArray throws if achievements is missing; that lands in the catch below
                // and leaves the list empty.
                JSONArray achievemnts = r.getJSONArray("achievements");
                for (int i = 0; i < achievemnts.length(); i++) {
                    JSONObject jsonObj = achievemnts.getJSONObject(i);
                    // An entry lacking any of the four keys is skipped rather than failing the
                    // whole list, e.g. an achievement with no cert_img is dropped while the rest
                    // still show.
                    if (jsonObj.has("mid") && jsonObj.has("completed_date") && jsonObj.has("cert_img") && jsonObj.has("module_name")) {

                        String cert_url = jsonObj.getString("cert_img");
                        String c_date = jsonObj.getString("completed_date");
                        String c_mId = jsonObj.getString("mid");
                        String ModuleName = jsonObj.getString("module_name");

                        System.out.println("cert_url>>>" + cert_url);
                        Certificate certificate = new Certificate();
                        certificate.setCompletedDate(c_date);
                        certificate.setMid(c_mId);
                        certificate.setCertImage(cert_url);
                        certificate.setModuleName(ModuleName);
                        certificateList.add(certificate);
                        System.out.println("newCertificateList>>>" + certificateList);
                    }

                }

            } catch (Exception e) {
                // A parse error part way through keeps the certificates added before it; only the
                // later entries are lost.
                e.printStackTrace();
            }

        }

        // The adapter is built only after this copy, so its first layout pass sees the full list.
        certificates.clear();
        certificates.addAll(certificateList);
        adapter = new CertificateAdapter(getActivity(), R.layout.certificate_cell_layout, certificates);

        // Three columns; onBindViewHolder divides the screen width by the same 3 to size each
        // cell.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        return view;
    }

    public class CertificateAdapter extends RecyclerView.Adapter {

        private ArrayList items = new ArrayList();
        Context context;
        int layoutResId;

        public CertificateAdapter(Context context, int layoutResourceId, ArrayList data) {

            items.addAll(data);
            this.context = context;
            layoutResId = layoutResourceId;
        }

        @Override
        public int getItemCount() {
            // The count comes from the fragment's certificates list, the same list that is bound
            // and clicked below.
            return certificates.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CertificateViewHolder certificateViewHolder = (CertificateViewHolder) holder;
            Glide.with(getActivity()).load(((Certificate) certificates.get(position)).getCertImage()).into(certificateViewHolder.certificateImage);
            certificateViewHolder.moduleNameText.setText(((Certificate) certificates.get(position)).getModuleName());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Image height is a third of the screen width divided by 1.77777778, a 16:9 ratio,
            // e.g. a 1080 px screen gives 360 px and (int) 202.5 = 202 px.
            int width = displayMetrics.widthPixels / 3;
            certificateViewHolder.certificateImage.getLayoutParams().height = (int) (width / 1.77777778);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the RecyclerView supplies default layout params for
            // the cell root instead of those in the layout XML.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.certificate_cell_layout, null);
            CertificateViewHolder holder = new CertificateViewHolder(view);
            return holder;
        }

        private class CertificateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private ImageView certificateImage;
            private CustomFontTextView moduleNameText;

            public CertificateViewHolder(@NonNull View itemView) {
                super(itemView);
                certificateImage = (ImageView) itemView.findViewById(R.id.certificateImage);
                moduleNameText = (CustomFontTextView) itemView.findViewById(R.id.moduleName);
                // The holder is its own click listener, so the clicked row is resolved at click
                // time from the holder's position.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                // The detail screen needs a connection; without one an alert is shown and nothing
                // is started.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    Intent intent = new Intent(getActivity(), CertificateViewPageActivity.class);
                    // mid, name and cdate are the extras the detail activity receives, all read
                    // from the certificate at the holder's current position.
                    intent.putExtra("mid", ((Certificate) certificates.get(getPosition())).getMid());
                    intent.putExtra("name", ((Certificate) certificates.get(getPosition())).getModuleName());
                    intent.putExtra("cdate", ((Certificate) certificates.get(getPosition())).getCompletedDate());
                    //with animation
                    /*image shared element transition*/
                    ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), certificateImage, "profile");
                    // certificateImage is the shared element under the transition name profile, so
                    // the detail screen's image needs that same name to animate across.
                    startActivity(intent, activityOptionsCompat.toBundle());
                } else {
                    AppUtils.showAlertDialog(getActivity(), "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                }
            }

        }


    }
}
