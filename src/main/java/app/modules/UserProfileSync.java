/*
 * Fetches the user's profile in a background task, copies its fields into the app's preferences,
 * starts the home image download, and then brings the local user groups in line with the server.
 * Profile fields are staged on one editor and committed together. The group step runs after that
 * commit inside its own try, so a group error leaves the saved profile in place. A non-200
 * response or any error before the commit returns an empty string and commits nothing.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import api.InfoCaptureApi;

import app.util.ResponseParser;

import garmevo.infogeonlib.Activity.DownloadImageService;

import app.database.AppDatabaseDao;

import model.UserGroup;

import java.util.ArrayList;
import java.util.List;

public class UserProfileSync {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AppDatabaseDao dbHelper;

    //fetch user profile
    public void pullUserProfile(final Context context, final String cookie, final String token){
        prefs = context.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        dbHelper=new AppDatabaseDao(context);

        new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... voids) {
                String res="";

                try {
                    // Unlike the other pulls, no last-pulled time is sent; the full profile is
                    // fetched every time.
                    res= InfoCaptureApi.getUserProfile(cookie,token);
                    if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
                        // Top-level fields use extractString, and fields under user_attributes use
                        // extractNestedString.
                        prefsEditor.putString("user_pic", ResponseParser.extractString(res,"user_pic"));
                        prefsEditor.putString("first_name", ResponseParser.extractNestedString(res,"user_attributes","first_name"));
                        prefsEditor.putString("last_name", ResponseParser.extractNestedString(res,"user_attributes","last_name"));
                        prefsEditor.putString("email_id", ResponseParser.extractNestedString(res,"user_attributes","email_id"));
                        prefsEditor.putString("attribute_name", ResponseParser.extractNestedString(res,"user_attributes","attribute_name"));
                        prefsEditor.putString("attribute_value", ResponseParser.extractNestedString(res,"user_attributes","attribute_value"));
                        prefsEditor.putString("attribute_option", ResponseParser.extractNestedString(res,"user_attributes","attribute_option"));
                        prefsEditor.putString("cmid", ResponseParser.extractNestedString(res,"user_attributes","cmid"));
                        prefsEditor.putString("cm_name", ResponseParser.extractNestedString(res,"user_attributes","cm_name"));
                        prefsEditor.putString("role", ResponseParser.extractNestedString(res,"user_attributes","role"));
                        prefsEditor.putString("content", ResponseParser.extractNestedString(res,"user_attributes","content"));
                        prefsEditor.putString("reporting", ResponseParser.extractNestedString(res,"user_attributes","reporting"));
                        prefsEditor.putString("leads", ResponseParser.extractNestedString(res,"user_attributes","leads"));
                        // values joins content, reporting and leads with no separator, e.g. "a",
                        // "b" and "c" give "abc".
                        String values = ResponseParser.extractNestedString(res,"user_attributes","content")+ ResponseParser.extractNestedString(res,"user_attributes","reporting")+ ResponseParser.extractNestedString(res,"user_attributes","leads");
                        prefsEditor.putString("values",values);

                        String home_image = ResponseParser.extractString(res,"home_image");
                        prefsEditor.putString("home_image", home_image);

                        String homeImages = ResponseParser.extractString(res,"home_images");
                        prefsEditor.putString("home_images", homeImages);

                        //Start download download images
                        Intent intent = new Intent(context, DownloadImageService.class);
                        intent.putExtra("homeImages", homeImages);
                        DownloadImageService.startWork(context, intent);


                        String garmevoInsights = ResponseParser.extractString(res,"garmevo_insights");
                        String garmevoInsightUrl = ResponseParser.extractString(res,"garmevo_insights_url");
                        // The insights value must parse as an int; if it does not, the exception
                        // skips the commit below, so none of the staged profile fields are saved.
                        prefsEditor.putInt("garmevo_insights", Integer.parseInt(garmevoInsights));
                        prefsEditor.putString("garmevo_insights_url", garmevoInsightUrl);

                        String topThemes = ResponseParser.extractString(res,"top_themes");
                        prefsEditor.putString("top_themes", topThemes);

                        String userPoints = ResponseParser.extractString(res,"user_points");
                        prefsEditor.putString("user_points", userPoints);


                        // One commit for every field staged above; commit writes synchronously,
                        // which is acceptable on this background thread.
                        prefsEditor.commit();

                        //save user groups
                        try{
                            // Group ids already in the database are read before saving and are
                            // passed to saveUserGroups with the server's groups.
                            List<Integer> dedicatedGroups=dbHelper.getUserGroupIds();
                            List<UserGroup> groups=ResponseParser.parseUserGroups(res,"user_groups");
                            dbHelper.saveUserGroups(ResponseParser.parseUserGroups(res,"user_groups"),dedicatedGroups);


                            ArrayList<String> gids=new ArrayList<>();
                            for(UserGroup group:groups){
                                gids.add(String.valueOf(group.getGroupId()));
                            }

                            //clear all groups that are not to be associated
                            if(gids.size()>0){
                                List<UserGroup> currentGroups=dbHelper.getUserGroups(-1);
                                for(UserGroup group:currentGroups){
                                    // Ids are compared as strings, the same form deleteUserGroup
                                    // takes.
                                    if(!gids.contains(String.valueOf(group.getGroupId()))){
                                        dbHelper.deleteUserGroup(String.valueOf(group.getGroupId()));
                                    }
                                }

                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    else{
                        return "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }

                return res;
            }

        }.execute(null,null,null);
    }
}
