package app.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.ItemListHolder;
import app.model.ItemListHolderB;
import app.model.ItemListHolderC;
import model.Account;
import model.AssignedQuestion;
import model.AttributeValue;
import model.Attribute;
import model.ChannelItem;
import model.Form;
import model.OnDemandForm;
import model.QuizResult;
import model.ResponseRow;
import model.ResponseStats;
import model.UserGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Static helpers that turn JSON response text into model objects. No method throws: parse errors
 * are caught, and callers get whatever was built before the failure, an empty list, or an empty
 * string.
 */
public abstract class ResponseParser {


    /**
     * Reads the array named by arrayName, but only when that name is "user_groups" (any letter
     * case). Any other name, or a top-level array, gives an empty list. Groups parsed before a bad
     * entry stay in the result.
     */
    public static List parseUserGroups(String response, String arrayName) {
        List usergrps = new ArrayList();

        try {
            Object responseObj = new JSONTokener(response).nextValue();

            if (responseObj instanceof JSONObject) {
                if (arrayName.equalsIgnoreCase("user_groups")) {

                    JSONObject jsonObj = (JSONObject) responseObj;
                    JSONArray jObj = jsonObj.getJSONArray(arrayName);

                    for (int i = 0; i < jObj.length(); i++) {
                        UserGroup usergrp = new UserGroup();
                        usergrp.setGid(jObj.getJSONObject(i).getInt("gid"));
                        usergrp.setGroupName(jObj.getJSONObject(i).getString("group_name"));
                        usergrp.setGroupAdmin(jObj.getJSONObject(i).getInt("group_admin"));
                        usergrps.add(usergrp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return usergrps;

    }


    /**
     * Expects a top-level array. A failure is swallowed without logging and ends the loop. The
     * list keeps the attributes added before the bad entry, and invalid text gives an empty list.
     */
    public static List parseAttributes(String response) {
        List atts = new ArrayList();
        try {
            JSONArray response_arr = new JSONArray(response);
            for (int i = 0; i < response_arr.length(); i++) {
                Attribute att = new Attribute();
                att.setId(response_arr.getJSONObject(i).getString("id"));
                att.setAttName(response_arr.getJSONObject(i).getString("att_name"));
                att.setWeight(response_arr.getJSONObject(i).getString("weight"));
                att.setStatus(response_arr.getJSONObject(i).getString("status"));
                att.setIsOptions(response_arr.getJSONObject(i).getString("is_options"));
                att.setType(response_arr.getJSONObject(i).getString("type"));
                atts.add(att);
            }
        } catch (Exception e) {

        }
        return atts;
    }

    /**
     * Same contract as parseAttributes: a top-level array, silent failure, and the entries parsed
     * so far are kept.
     */
    public static List parseAttributeValues(String response) {
        List atts = new ArrayList();

        try {
            JSONArray response_arr = new JSONArray(response);
            for (int i = 0; i < response_arr.length(); i++) {
                AttributeValue attv = new AttributeValue();
                attv.setId(response_arr.getJSONObject(i).getString("id"));
                attv.setCode(response_arr.getJSONObject(i).getString("code"));
                attv.setStatus(response_arr.getJSONObject(i).getString("status"));
                attv.setEaid(response_arr.getJSONObject(i).getString("eaid"));
                attv.setValue(response_arr.getJSONObject(i).getString("value"));

                atts.add(attv);
            }
        } catch (Exception e) {

        }

        return atts;

    }


    /**
     * Every listed key must be present in each object. A missing key ends parsing at that entry,
     * and earlier channels stay in the list.
     */
    public static List parseChannels(String response) {
        List chls = new ArrayList();
        try {
            JSONArray response_arr = new JSONArray(response);
            for (int i = 0; i < response_arr.length(); i++) {
                ChannelItem chl = new ChannelItem();

                chl.setChid(response_arr.getJSONObject(i).getString("chid"));
                chl.setChannelName(response_arr.getJSONObject(i).getString("channel_name"));
                chl.setChannelDesc(response_arr.getJSONObject(i).getString("channel_desc"));
                chl.setChannelTags(response_arr.getJSONObject(i).getString("channel_tags"));
                chl.setChannelWeight(response_arr.getJSONObject(i).getString("channel_weight"));
                chl.setChannelManager(response_arr.getJSONObject(i).getString("channel_manager"));
                chl.setStatus(response_arr.getJSONObject(i).getString("status"));
                chl.setCreatedBy(response_arr.getJSONObject(i).getString("created_by"));
                chl.setCreatedOn(response_arr.getJSONObject(i).getString("created_on"));
                chl.setChannelImage(response_arr.getJSONObject(i).getString("channel_image"));
                chl.setStatus(response_arr.getJSONObject(i).getString("status"));
                chl.setChannelManagers(response_arr.getJSONObject(i).getString("channel_managers"));


                chls.add(chl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chls;
    }

    /**
     * Items and ntid are set only after the whole array parses. Any failure leaves the holder
     * without them, even for entries that were read. ntid comes from the last element, so an empty
     * array gives an empty list with ntid 0.
     */
    public static ItemListHolderB parseCreatedQuestions(String response) {
        ItemListHolderB lh = new ItemListHolderB();

        List qs = new ArrayList();
        Integer ntid = 0;

        try {
            Object responseObj = new JSONTokener(response).nextValue();

            if (responseObj instanceof JSONObject) {

                JSONObject jsonObj = (JSONObject) responseObj;
                JSONArray jObj = jsonObj.getJSONArray("created_question");

                for (int i = 0; i < jObj.length(); i++) {
                    JSONObject tempObj = jObj.getJSONObject(i);

                    OnDemandForm form = new OnDemandForm();
                    form.setGuid(tempObj.getString("guid"));
                    form.setQuestion(tempObj.getString("question"));
                    form.setQuestionType(tempObj.getInt("question_type"));
                    form.setCreatedDate(tempObj.getString("created_date"));
                    form.setAssignedGroup(tempObj.getString("assigned_group"));
                    // Every form built here is marked as created.
                    form.setCreatedFlag(1);

                    // Overwritten on each pass, so only the last element's ntid survives.
                    ntid = tempObj.getInt("ntid");

                    qs.add(form);
                }

                lh.setItems(qs);
                lh.setCount(ntid);
            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return lh;

    }

    /**
     * Result type "0" marks scores by date. The other score parsers use "1", "2" and "3", so each
     * must keep its own code.
     */
    public static List parseQuizScoresByDate(String response) {
        List scores = new ArrayList();

        try {
            JSONArray response_arr = new JSONArray(response);
            for (int i = 0; i < response_arr.length(); i++) {
                QuizResult score = new QuizResult();
                score.setDocId(response_arr.getJSONObject(i).getString("docid"));
                score.setMid(response_arr.getJSONObject(i).getString("mid"));
                score.setScore(response_arr.getJSONObject(i).getString("score"));
                score.setTakenTime(response_arr.getJSONObject(i).getString("taken_date"));
                score.setStatus(response_arr.getJSONObject(i).getString("status"));
                score.setNote("");
                score.setResultType("0");
                score.setMaxScore(response_arr.getJSONObject(i).getString("maxScore"));
                // The server sends percent as a fraction, which is scaled to a percentage here.
                // For example, "0.25" becomes "25.0". Text that is not a number throws and ends
                // the parse at this entry.
                score.setPercent(Float.toString(Float.parseFloat(response_arr.getJSONObject(i).getString("percent")) * 100));



                scores.add(score);
            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return scores;
    }


    /**
     * Result type "3". There is no max score in this response, so it is fixed at "0", and the
     * percent is used as sent.
     */
    public static List parseTimedScores(String response) {
        List scores = new ArrayList();

        try {
            JSONArray response_arr = new JSONArray(response);
            for (int i = 0; i < response_arr.length(); i++) {
                QuizResult score = new QuizResult();
                score.setDocId(response_arr.getJSONObject(i).getString("docid"));
                score.setMid(response_arr.getJSONObject(i).getString("mid"));
                score.setScore(response_arr.getJSONObject(i).getString("score"));
                score.setTakenTime(response_arr.getJSONObject(i).getString("taken_time"));
                score.setStatus(response_arr.getJSONObject(i).getString("status"));
                score.setNote("");
                score.setResultType("3");
                score.setMaxScore("0");
                score.setPercent(response_arr.getJSONObject(i).getString("score_percent"));



                scores.add(score);
            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return scores;
    }

    /**
     * Result type "1". The document id is read from "quiz_id", not "docid", and both max score and
     * percent are fixed at "0".
     */
    public static List parseQuizIdScores(String response) {
        List scores = new ArrayList();

        try {
            JSONArray response_arr = new JSONArray(response);
            for (int i = 0; i < response_arr.length(); i++) {
                QuizResult score = new QuizResult();
                score.setDocId(response_arr.getJSONObject(i).getString("quiz_id"));
                score.setMid(response_arr.getJSONObject(i).getString("mid"));
                score.setScore(response_arr.getJSONObject(i).getString("score"));
                score.setTakenTime(response_arr.getJSONObject(i).getString("taken_time"));
                score.setStatus(response_arr.getJSONObject(i).getString("status"));
                score.setResultType("1");
                score.setNote("");
                score.setMaxScore("0");
                score.setPercent("0");


                scores.add(score);
            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return scores;
    }

    /**
     * Result type "2". The row's "status" goes to the outcome status, and the plain status is
     * always "0".
     */
    public static List parseOutcomeScores(String response) {
        List scores = new ArrayList();

        try {
            JSONArray response_arr = new JSONArray(response);
            for (int i = 0; i < response_arr.length(); i++) {
                QuizResult score = new QuizResult();
                score.setDocId(response_arr.getJSONObject(i).getString("docid"));
                score.setMid(response_arr.getJSONObject(i).getString("mid"));
                score.setScore(response_arr.getJSONObject(i).getString("score"));
                score.setTakenTime(response_arr.getJSONObject(i).getString("taken_time"));
                score.setStatus("0");
                score.setNote("");
                score.setResultType("2");
                score.setMaxScore("0");
                score.setPercent(response_arr.getJSONObject(i).getString("score_percent"));

                score.setOutcomeStatus(response_arr.getJSONObject(i).getString("status"));
                score.setOutcome(response_arr.getJSONObject(i).getString("outcome"));


                scores.add(score);
            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return scores;
    }

    /**
     * Expects a top-level array of rule objects. Each key of a rule's "rdid" object produces its
     * own Form, which repeats the rule's shared fields with that key and its value. For example, a
     * rule with rdid {"4":"a","9":"b"} yields two forms. Their order follows keys() iteration, and
     * no sorting is done here.
     */
    public static List parseRules(String response) {

        List lo_frm = new ArrayList();

        try {
            Object responseObj = new JSONTokener(response).nextValue();

            if (responseObj instanceof JSONArray) {

                JSONArray resp_arr = (JSONArray) responseObj;
                for (int i = 0; i < resp_arr.length(); i++) {

                    JSONObject resp_obj = resp_arr.getJSONObject(i);

                    JSONObject resp_obj2 = resp_obj.getJSONObject("rdid");

                    // one form entry per key of the "rdid" object
                    Iterator iter = resp_obj2.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        Form f_obj = new Form();
                        f_obj.setRid(resp_obj.getInt("rid"));
                        // An empty key maps to rdid 0. A key that is not a number throws, which
                        // ends the whole parse. The forms added so far are kept.
                        f_obj.setRdid(Integer.parseInt(key.isEmpty() ? "0" : key));
                        f_obj.setTitle(resp_obj.getString("title"));
                        f_obj.setGps(resp_obj.getInt("gps"));
                        f_obj.setDetails(resp_obj.getString("details"));
                        f_obj.setGid(resp_obj.getString("gid"));
                        f_obj.setNid(resp_obj.getInt("nid"));
                        f_obj.setOccurrenceType(resp_obj.getString("occurrence_type"));
                        f_obj.setPeriodicType(resp_obj.getString("periodic_type"));
                        f_obj.setStartDate(resp_obj.getString("start_date"));
                        f_obj.setRdidValue(resp_obj2.getString(key));

                        String status = resp_obj.getString("status");
                        // The text "null" and "0" both map to 0, and any other status maps to 1.
                        f_obj.setStatus((status.equals("null") || status.equals("0")) ? 0 : 1);

                        f_obj.setDueDateType(resp_obj.getString("duedate_type"));
                        f_obj.setDueDateDetails(resp_obj.getString("duedate_details"));
                        f_obj.setIsCustomerForm(resp_obj.getString("is_customer_form"));

                        f_obj.setCode(resp_obj.getString("code"));
                        f_obj.setVolume(resp_obj.getString("volume"));
                        f_obj.setRevenue(resp_obj.getString("revenue"));
                        f_obj.setComment(resp_obj.getString("comment"));
                        f_obj.setDiscount(resp_obj.getString("discount"));

                        f_obj.setIsPoints(resp_obj.getString("is_points"));

                        f_obj.setBarcode(resp_obj.getString("barcode"));

                        f_obj.setFormWeight(resp_obj.getString("form_weight"));


                        String rules = resp_obj.getString("rules");
                        // "0" means there is no rules object. Any other value must be a JSON
                        // object in text form, or the parse stops here. Each rule flag is set only
                        // when its key is present, and it is 1 only when the value reads "true".
                        if (!rules.equals("0")) {
                            JSONObject rule = new JSONObject(rules);
                            if (rule.has("revenue")) {
                                if (rule.getString("revenue").equals("true")) {
                                    f_obj.setRevenueRule(1);
                                } else {
                                    f_obj.setRevenueRule(0);
                                }
                            }
                            if (rule.has("discount")) {
                                if (rule.getString("discount").equals("true")) {
                                    f_obj.setDiscountRule(1);
                                } else {
                                    f_obj.setDiscountRule(0);
                                }
                            }
                            if (rule.has("comment")) {
                                if (rule.getString("comment").equals("true")) {
                                    f_obj.setCommentRule(1);
                                } else {
                                    f_obj.setCommentRule(0);
                                }
                            }
                            if (rule.has("gps")) {
                                if (rule.getString("gps").equals("true")) {
                                    f_obj.setGpsRule(1);
                                } else {
                                    f_obj.setGpsRule(0);
                                }
                            }
                        }

                        // This field is optional, so the Form keeps its own default when the key
                        // is absent.
                        if (resp_obj.has("submission_lifetime")) {
                            f_obj.setSubmissionLifetime(resp_obj.getInt("submission_lifetime"));
                        }

                        // Also optional, handled the same way as submission_lifetime.
                        if (resp_obj.has("points_leaderboard")) {
                            f_obj.setPointsLeaderboard(resp_obj.getInt("points_leaderboard"));
                        }


                        // The raw rules text is stored as well, including "0" when there are no
                        // rules.
                        f_obj.setRules(resp_obj.getString("rules"));

                        lo_frm.add(f_obj);
                    }
                }

            }
        } catch (Exception e) {
e.printStackTrace();

        }

        return lo_frm;
    }

    /**
     * Builds one stats row per top-level key whose value is an object. Values of any other type
     * are skipped. Items and ntid are set only if the walk finishes without an exception.
     */
    public static ItemListHolderC parseStats(String response) {
        ItemListHolderC lh = new ItemListHolderC();

        Integer ntid = 0;

        List qs = new ArrayList();

        try {
            Object responseObj = new JSONTokener(response).nextValue();

            if (responseObj instanceof JSONObject) {
                JSONObject resp_obj = (JSONObject) responseObj;
                Iterator iter2 = resp_obj.keys();
                while (iter2.hasNext()) {
                    String key = (String) iter2.next();
                    if (resp_obj.get(key) instanceof JSONObject) {

                        JSONObject res2 = (JSONObject) resp_obj.get(key);
                        ResponseStats rs = new ResponseStats();

                        rs.setKey(key);
                        rs.setTotalUsers(res2.getInt("total_users"));
                        rs.setTotalResponse(res2.getInt("total_response"));
                        // keep the highest ntid seen
                        if (res2.getInt("ntid") > ntid) {
                            ntid = res2.getInt("ntid");
                        }

                        qs.add(rs);
                    }
                }

                lh.setItems(qs);
                lh.setCount(ntid);
            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return lh;

    }

    /**
     * Flattens the "users" array under every object-valued key into one list of rows, and each row
     * is tagged with its parent key. A failure ends the walk, and the rows collected so far are
     * returned.
     */
    public static List parseUserAnswers(String response) {
        ItemListHolderC lh = new ItemListHolderC();


        List qs = new ArrayList();

        try {
            Object responseObj = new JSONTokener(response).nextValue();

            if (responseObj instanceof JSONObject) {
                JSONObject resp_obj = (JSONObject) responseObj;
                Iterator iter2 = resp_obj.keys();
                while (iter2.hasNext()) {
                    String key = (String) iter2.next();
                    if (resp_obj.get(key) instanceof JSONObject) {

                        JSONObject res2 = (JSONObject) resp_obj.get(key);

                        JSONArray res3 = res2.getJSONArray("users");
                        for (int j = 0; j < res3.length(); j++) {
                            ResponseRow ra = new ResponseRow();
                            ra.setKey(key);
                            ra.setPcaid(res3.getJSONObject(j).getInt("pcaid"));
                            ra.setName(res3.getJSONObject(j).getString("name"));



                            ra.setAnswer(res3.getJSONObject(j).getString("answer"));
                            ra.setSubmittedTime(res3.getJSONObject(j).getString("submitted_time"));
                            qs.add(ra);
                        }
                    }
                }

            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return qs;


    }


    /**
     * Returns "" when the text is not a JSON object or the key is missing. Only JSONException is
     * caught here.
     */
    public static String extractString(String response, String key) {

        String nid = "";

        try {
            JSONObject jObj = new JSONObject(response);
            nid = jObj.getString(key);
        } catch (JSONException e) {
e.printStackTrace();
        }
        return nid;
    }

    /**
     * Returns "" when the top level is not an object, or when the nested object or key is missing.
     */
    public static String extractNestedString(String response, String objectName, String key) {
        String nid = "";
        try {
            Object responseObj = new JSONTokener(response).nextValue();

            if (responseObj instanceof JSONObject) {
                JSONObject jObj = (JSONObject) responseObj;
                nid = jObj.getJSONObject(objectName).getString(key);
            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return nid;
    }

    /**
     * Every listed key must be present, or parsing stops at that account and earlier accounts are
     * kept. Where a value is the text "null", most fields become "", status becomes "1" and aid
     * becomes "0".
     */
    public static List parseAccounts(String response) {
        List actids = new ArrayList();
        try {
            JSONArray response_arr = new JSONArray(response);
            for (int i = 0; i < response_arr.length(); i++) {

                // The guid is read first, so an entry without one fails before any other field is
                // read.
                String account_guid = response_arr.getJSONObject(i).getString("guid");
                Account ai = new Account();

                ai.setAccountName(response_arr.getJSONObject(i).getString("account_name"));
                if (response_arr.getJSONObject(i).getString("customer_id").equals("null")) {
                    ai.setCustomerId("");
                } else {
                    ai.setCustomerId(response_arr.getJSONObject(i).getString("customer_id"));
                }

                if (response_arr.getJSONObject(i).getString("master_account_name").equals("null")) {
                    ai.setMasterAccountName("");
                } else {
                    ai.setMasterAccountName(response_arr.getJSONObject(i).getString("master_account_name"));
                }

                if (response_arr.getJSONObject(i).getString("email").equals("null")) {
                    ai.setEmail("");
                } else {
                    ai.setEmail(response_arr.getJSONObject(i).getString("email"));
                }

                if (response_arr.getJSONObject(i).getString("contact_no").equals("null")) {
                    ai.setContactNo("");
                } else {
                    ai.setContactNo(response_arr.getJSONObject(i).getString("contact_no"));
                }

                if (response_arr.getJSONObject(i).getString("website").equals("null")) {
                    ai.setWebsite("");
                } else {
                    ai.setWebsite(response_arr.getJSONObject(i).getString("website"));
                }

                if (response_arr.getJSONObject(i).getString("account_logo").equals("null")) {
                    ai.setAccountLogo("");
                } else {
                    ai.setAccountLogo(response_arr.getJSONObject(i).getString("account_logo"));
                }

                if (response_arr.getJSONObject(i).getString("account_fburl").equals("null")) {
                    ai.setFacebookUrl("");
                } else {
                    ai.setFacebookUrl(response_arr.getJSONObject(i).getString("account_fburl"));
                }

                if (response_arr.getJSONObject(i).getString("account_linkedurl").equals("null")) {
                    ai.setLinkedinUrl("");
                } else {
                    ai.setLinkedinUrl(response_arr.getJSONObject(i).getString("account_linkedurl"));
                }

                if (response_arr.getJSONObject(i).getString("account_twitterurl").equals("null")) {
                    ai.setTwitterUrl("");
                } else {
                    ai.setTwitterUrl(response_arr.getJSONObject(i).getString("account_twitterurl"));
                }

                if (response_arr.getJSONObject(i).getString("status").equals("null")) {
                    ai.setStatus("1");
                } else {
                    ai.setStatus(response_arr.getJSONObject(i).getString("status"));
                }


                ai.setGuid(account_guid);

                if (response_arr.getJSONObject(i).getString("street").equals("null")) {
                    ai.setStreet("");
                } else {
                    ai.setStreet(response_arr.getJSONObject(i).getString("street"));
                }

                if (response_arr.getJSONObject(i).getString("locality").equals("null")) {
                    ai.setLocality("");
                } else {
                    ai.setLocality(response_arr.getJSONObject(i).getString("locality"));
                }

                if (response_arr.getJSONObject(i).getString("city").equals("null")) {
                    ai.setCity("");
                } else {
                    ai.setCity(response_arr.getJSONObject(i).getString("city"));
                }

                if (response_arr.getJSONObject(i).getString("state").equals("null")) {
                    ai.setState("");
                } else {
                    ai.setState(response_arr.getJSONObject(i).getString("state"));
                }

                if (response_arr.getJSONObject(i).getString("country").equals("null")) {
                    ai.setCountry("");
                } else {
                    ai.setCountry(response_arr.getJSONObject(i).getString("country"));
                }

                if (response_arr.getJSONObject(i).getString("lat_lng").equals("null")) {
                    ai.setLatLng("");
                } else {
                    // Only lat_lng is trimmed, so stray whitespace in the coordinate text is
                    // removed.
                    ai.setLatLng(response_arr.getJSONObject(i).getString("lat_lng").trim());
                }

                if (response_arr.getJSONObject(i).getString("aid").equals("null")) {
                    ai.setAid("0");
                } else {
                    ai.setAid(response_arr.getJSONObject(i).getString("aid"));
                }

                actids.add(ai);

            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return actids;


    }


    /**
     * Follows the same rules as parseCreatedQuestions. Items and ntid are set only after the full
     * array parses, and ntid is taken from the last element.
     */
    public static ItemListHolder parseAssignedQuestions(String response) {
        ItemListHolder lh = new ItemListHolder();

        List qs = new ArrayList();
        Integer ntid = 0;

        try {
            Object responseObj = new JSONTokener(response).nextValue();

            if (responseObj instanceof JSONObject) {

                JSONObject jsonObj = (JSONObject) responseObj;
                JSONArray jObj = jsonObj.getJSONArray("assigned_question");

                for (int i = 0; i < jObj.length(); i++) {
                    JSONObject tempObj = jObj.getJSONObject(i);

                    AssignedQuestion form = new AssignedQuestion();
                    form.setGuid(tempObj.getString("guid"));
                    form.setQuestion(tempObj.getString("question"));
                    form.setQuestionType(tempObj.getInt("question_type"));
                    form.setCreatedDate(tempObj.getString("created_date"));
                    form.setCreatedByName(tempObj.getString("created_by_name"));
                    form.setUri(tempObj.getString("uri"));
                    ntid = tempObj.getInt("ntid");


                    qs.add(form);
                }

                lh.setItems(qs);
                lh.setCount(ntid);
            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return lh;

    }


}
