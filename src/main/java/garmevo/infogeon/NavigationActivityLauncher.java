/*
 * Acts as a routing screen: it reads the launch intent extras and a feature-flag string stored
 * under "values" in the "infogeon" preferences, starts one destination screen, then closes itself.
 * When a "nid" extra is present, the "type" extra picks the route: a lead goes to a launcher tab,
 * a module or document goes to a showcase screen, and an on-demand item goes to one of four form
 * screens. The last two routes load their record from AppDatabaseDao and copy its fields into the
 * new intent. When no record is found, or for leads, LauncherActivity opens at a bottom tab worked
 * out from the flag string. A separate "currentFirebaseId" extra also starts the instant alerts
 * screen.
 */
package garmevo.infogeon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.Activity.InstantAlertsActivity;
import garmevo.infogeonlib.Activity.LauncherActivity;
import garmevo.infogeonlib.Activity.ModuleDocumentShowcaseActivity;
import garmevo.infogeonlib.Activity.OnDemandFromActivity;
import garmevo.infogeonlib.Activity.OnDemandFromBranchActivity;
import garmevo.infogeonlib.Activity.SalesCaptureBranchFormActivity;
import garmevo.infogeonlib.Activity.SalesCaptureFormActivity;
import app.database.AppDatabaseDao;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.ReportListBean;
import util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivityLauncher extends AppCompatActivity {

    /**
     * receiverIntent holds the intent that launched this screen, and sendIntent is rebuilt for
     * each redirect to LauncherActivity.
     */
    Intent receiverIntent,sendIntent;
    AppDatabaseDao infogeonDatabaseHandler;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Three-character flag string; each switch below maps some of its combinations to a bottom tab
     * index.
     */
    String feature_value_string="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        infogeonDatabaseHandler=new AppDatabaseDao(this);

        sharedPreferences = getSharedPreferences("infogeon", MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        feature_value_string =sharedPreferences.getString("values", "");
        int tab_position = 0;
        receiverIntent=getIntent();
        // The requested tab defaults to 0, and the switches below may override it.
        tab_position=receiverIntent.getIntExtra("bottom_pos",0);
        // Selects the route; only the branch without "nid" checks it for null before comparing.
        String type=receiverIntent.getStringExtra("type");

        if (receiverIntent.hasExtra("nid")) {
            String nid = receiverIntent.getStringExtra("nid");

            // Lead tab mapping when an id is given, for example "111" gives tab 3 and "011" or
            // "101" gives tab 2; other strings keep the bottom_pos value.
            if(type.equals("Lead")){
                // Other feature combinations keep the requested tab position
                switch (feature_value_string) {
                    case "001":
                        tab_position = 1;
                        break;
                    case "011":
                        tab_position = 2;
                        break;
                    case "101":
                        tab_position = 2;
                        break;
                    case "110":
                        tab_position = 0;
                        break;
                    case "111":
                        tab_position = 3;
                        break;
                }
                sendIntent=new Intent(NavigationActivityLauncher.this,LauncherActivity.class);
                sendIntent.putExtra("bottom_pos",tab_position);
                startActivity(sendIntent);
            }

            // Module and document ids are looked up the same way, and only the first matching
            // record supplies the name, description and creation date passed on.
            if (type.equals("Module") || type.equals("Document")) {
                ArrayList<ModulesDataBean> modulesDataBeanArrayList = infogeonDatabaseHandler.getAllModulesListByMid(nid);
                if (modulesDataBeanArrayList.size() > 0) {
                    String module_name = modulesDataBeanArrayList.get(0).getModule_name();
                    String module_desc = modulesDataBeanArrayList.get(0).getModule_desc();
                    String doc_created_date = modulesDataBeanArrayList.get(0).getCreated_date();
                    Intent i = new Intent(NavigationActivityLauncher.this, ModuleDocumentShowcaseActivity.class);
                    i.putExtra("mid", String.valueOf(nid));
                    i.putExtra("doc_name", module_name);
                    i.putExtra("doc_desc", module_desc);
                    i.putExtra("created_on", doc_created_date);
                    startActivity(i);

                }else{
                    sendIntent=new Intent(NavigationActivityLauncher.this,LauncherActivity.class);
                    sendIntent.putExtra("bottom_pos",tab_position);
                    startActivity(sendIntent);
                }
            }
            if (type.equals("On Demand")) {
                // The first form record decides the screen: code "0" with "branching" in its rules
                // gives the branch on-demand form, and any other code "0" gives the plain one.
                // Code "1" with branching gives the branch sales form, and any other code gives
                // the plain sales form.
                List<ReportListBean> reportListBeans = infogeonDatabaseHandler.getFormDetails(nid);
                if (reportListBeans.size() > 0) {
                    ReportListBean getReportListBean = reportListBeans.get(0);
                    Intent i;
                    if(getReportListBean.getCode().equals("0") && getReportListBean.getRules().contains("branching")){
                        i=new Intent(NavigationActivityLauncher.this, OnDemandFromBranchActivity.class);
                    }else if(getReportListBean.getCode().equals("0")){
                        i=new Intent(NavigationActivityLauncher.this, OnDemandFromActivity.class);
                    }else if(getReportListBean.getCode().equals("1")  && getReportListBean.getRules().contains("branching")){
                        i=new Intent(NavigationActivityLauncher.this, SalesCaptureBranchFormActivity.class);
                    }else{
                        i=new Intent(NavigationActivityLauncher.this, SalesCaptureFormActivity.class);
                    }
                    // Appending "" turns each getter result into a string extra, whatever its
                    // type.
                    i.putExtra("nid",getReportListBean.getNid()+"");
                    i.putExtra("rid",getReportListBean.getRid()+"");
                    i.putExtra("rdid",getReportListBean.getRdid()+"");
                    i.putExtra("title",getReportListBean.getTitle()+"");
                    i.putExtra("gps",getReportListBean.getGps()+"");
                    // Due date comes from AppUtils.getUnixTime(), and the customer and account
                    // fields are fixed to "0" and an empty name for this entry point.
                    i.putExtra("duedate",AppUtils.getUnixTime());
                    i.putExtra("cust_guid","0");
                    // These fields are stored as strings and parsed here, so a non-numeric value
                    // throws NumberFormatException before finish() is reached.
                    i.putExtra("code",Integer.parseInt(getReportListBean.getCode()));
                    i.putExtra("volume",Float.parseFloat(getReportListBean.getVolume()));
                    i.putExtra("revenue",Integer.parseInt(getReportListBean.getRevenue()));
                    i.putExtra("comment",Integer.parseInt(getReportListBean.getComment()));
                    i.putExtra("discount",Float.parseFloat(getReportListBean.getDiscount()));
                    // Occurrence type is always 1 on this path.
                    i.putExtra("occurrence_type",1);
                    i.putExtra("account_name","");
                    i.putExtra("barcode",Integer.parseInt(getReportListBean.getBarcode()));
                    i.putExtra("gps_mandatory",getReportListBean.getGpsMandatory());
                    i.putExtra("revenue_mandatory",getReportListBean.getRevenueMandatory());
                    i.putExtra("discount_mandatory",getReportListBean.getDiscountMandatory());
                    i.putExtra("comment_mandatory",getReportListBean.getCommentMandatory());
                    startActivity(i);

                }else{
                    // No form record found: this mapping differs from the lead one, for example
                    // "110" or "111" gives tab 2, "010" or "011" gives tab 1, and "001", "100" or
                    // "101" gives tab 0; unlisted strings keep the requested tab.
                    sendIntent=new Intent(NavigationActivityLauncher.this,LauncherActivity.class);
                    switch (feature_value_string) {
                        case "001":
                            tab_position = 0;
                            break;
                        case "010":
                            tab_position = 1;
                            break;
                        case "011":
                            tab_position = 1;
                            break;
                        case "100":
                            tab_position = 0;
                            break;
                        case "101":
                            tab_position = 0;
                            break;
                        case "110":
                            tab_position = 2;
                            break;
                        case "111":
                            tab_position = 2;
                            break;
                    }
                    sendIntent.putExtra("bottom_pos",tab_position);
                    startActivity(sendIntent);
                }
            }

         }else if(receiverIntent.hasExtra("bottom_pos") || receiverIntent.hasExtra("type")){

            // Reached without an id when bottom_pos or type is present. Only a lead remaps the
            // tab, and here the default case forces tab 0, so an unlisted flag string resets the
            // tab, unlike in the id branch; other types keep bottom_pos.
            if (type != null) {
                if(type.equals("Lead")){
                    switch (feature_value_string) {
                        case "000":
                            tab_position = 0;
                            break;
                        case "001":
                            tab_position = 1;
                            break;
                        case "010":
                            tab_position = 0;
                            break;
                        case "011":
                            tab_position = 2;
                            break;
                        case "100":
                            tab_position = 0;
                            break;
                        case "101":
                            tab_position = 2;
                            break;
                        case "110":
                            tab_position = 0;
                            break;
                        case "111":
                            tab_position = 3;
                            break;
                        default:
                            tab_position = 0;
                            break;
                    }
                }
            }
             sendIntent=new Intent(NavigationActivityLauncher.this,LauncherActivity.class);
             sendIntent.putExtra("bottom_pos",tab_position);
             startActivity(sendIntent);
         }else {
             // Neither id, tab nor type was supplied, so the launcher opens at the first tab.
             sendIntent=new Intent(NavigationActivityLauncher.this,LauncherActivity.class);
             sendIntent.putExtra("bottom_pos",0);
             startActivity(sendIntent);
         }


        // Checked separately from the routing above, so a notification with this extra starts the
        // alerts screen after the routing target.
        if (receiverIntent.hasExtra("currentFirebaseId")) {

                   Intent i = new Intent(NavigationActivityLauncher.this, InstantAlertsActivity.class);
                   startActivity(i);
        }

        // Closing this screen after dispatch keeps it out of the back stack, so pressing back from
        // the target does not return to this blank routing screen.
        finish();
    }}
