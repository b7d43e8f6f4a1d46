/*
 * Converts JSON response text into model objects: each static method expects one response shape,
 * walks it with org.json, copies fixed keys into a new model object's setters, and returns a raw
 * List, an ItemListHolder holding items plus an ntid-derived count, or a single String. The
 * methods share no state and need no particular call order; callers pick the parser that matches
 * the request they sent. Every method except extractString catches any exception, so a malformed
 * response gives an empty or partial result instead of an error. In extractString only
 * JSONException is caught, and other exceptions reach the caller.
 */
package app.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.ItemListHolder;
import model.Account;
import model.AssignedQuestion;
import model.AttributeValue;
import model.Attribute;
import model.ChannelItem;
import model.DocumentItem;
import model.Form;
import model.ModuleItem;
import model.OnDemandForm;
import model.PollItem;
import model.PollOption;
import model.QuizInfo;
import model.QuizOption;
import model.QuizQuestion;
import model.QuizResult;
import model.ResponseRow;
import model.ResponseStats;
import model.ShowcaseEntry;
import model.Training;
import model.UserGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds only static parsers and, being abstract, cannot be instantiated directly, so callers use
 * ResponseParser.parseX(response). The returned lists are raw, so callers cast each element to the
 * model type that the method builds.
 */
public abstract class ResponseParser {


    /**
     * Builds UserGroup entries from the array under arrayName in a top-level JSON object. Only
     * arrayName values equal to "user_groups", ignoring case, are handled. Any other name, a
     * top-level array, or a null arrayName returns an empty list; the null case throws a
     * NullPointerException that the catch below absorbs.
     */
    public static List parseUserGroups(String response, String arrayName) {
        List usergrps = new ArrayList();

        try {
            // nextValue reads the first JSON value from the text, so the type check below can
            // reject arrays, strings and numbers without throwing.
            Object responseObj = new JSONTokener(response).nextValue();

            if (responseObj instanceof JSONObject) {
                if (arrayName.equalsIgnoreCase("user_groups")) {

                    JSONObject jsonObj = (JSONObject) responseObj;
                    // The lookup uses arrayName exactly as passed, so although the check above
                    // ignores case, the key in the response must match the argument's case. A
                    // mismatch throws, and the caught exception leaves the list empty.
                    JSONArray array = jsonObj.getJSONArray(arrayName);

                    for (int i = 0; i < array.length(); i++) {
                        UserGroup usergrp = new UserGroup();
                        // gid and group_admin are read with getInt, so a value that cannot be read
                        // as an int stops the loop here; groups added on earlier passes stay in
                        // the list.
                        usergrp.setGid(array.getJSONObject(i).getInt("gid"));
                        usergrp.setGroupName(array.getJSONObject(i).getString("group_name"));
                        usergrp.setGroupAdmin(array.getJSONObject(i).getInt("group_admin"));
                        usergrps.add(usergrp);
                    }
                }
            }
        } catch (Exception e) {
            // Prints the trace and falls through to the return, which hands back whatever groups
            // were added before the failure.
            e.printStackTrace();

        }

        // Empty when the response is not an object, the name is rejected, or the first element
        // fails; otherwise holds every group up to the first failing element.
        return usergrps;

    }


    /**
     * Reads a top-level JSON array into Attribute objects, every field as a string. Unlike most
     * parsers here, the catch below is empty, so a failure prints nothing and just ends the loop.
     */
    public static List parseAttributes(String response) {
        List atts = new ArrayList();
        try {
            // new JSONArray throws when the text is not an array (for example, an object or empty
            // text), which lands in the empty catch and returns an empty list.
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
        // A malformed response and an empty array both give an empty list here. An element missing
        // any of the six keys cuts the list off at that element.
        return atts;
    }

    /**
     * Same flow as parseAttributes, applied to AttributeValue rows: an array in, one object per
     * element, all fields read as strings, and an empty catch that silently cuts the list off at
     * the first bad element.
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
     * Builds ChannelItem rows from a top-level JSON array, reading all eleven keys as strings. A
     * missing key ends parsing at that channel, keeps the earlier channels and prints the stack
     * trace.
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
                // channel_managers is read separately from channel_manager above; both must be
                // present for the channel to be kept.
                chl.setChannelManagers(response_arr.getJSONObject(i).getString("channel_managers"));


                chls.add(chl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chls;
    }

    /**
     * Reads the "created_question" array of a top-level object into OnDemandForm items and returns
     * them in an ItemListHolder whose count is the ntid of the array's last element.
     */
    public static ItemListHolder parseCreatedQuestions(String response) {
        ItemListHolder lh = new ItemListHolder();

        List qs = new ArrayList();
        // Stays 0 when the array is empty, so an empty "created_question" array gives an empty
        // item list with count 0.
        Integer ntid = 0;

        try {
            Object responseObj = new JSONTokener(response).nextValue();

            if (responseObj instanceof JSONObject) {

                JSONObject jsonObj = (JSONObject) responseObj;
                // A response without "created_question" throws here, before setItems runs, so the
                // holder is returned as constructed, with neither items nor count set by this
                // method.
                JSONArray array = jsonObj.getJSONArray("created_question");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject tempObj = array.getJSONObject(i);

                    OnDemandForm form = new OnDemandForm();
                    form.setGuid(tempObj.getString("guid"));
                    form.setQuestion(tempObj.getString("question"));
                    form.setQuestionType(tempObj.getInt("question_type"));
                    form.setCreatedDate(tempObj.getString("created_date"));
                    form.setAssignedGroup(tempObj.getString("assigned_group"));
                    // Every item parsed here gets created flag 1, whatever the response holds.
                    form.setCreatedFlag(1);

                    // Overwritten on each pass, so the count reflects the last element only. For
                    // ntids 40, 45 and 42 in that order, the count is 42, not the largest.
                    ntid = tempObj.getInt("ntid");

                    qs.add(form);
                }

                // Items and count are set only after the whole array parses. A failure in any
                // element leaves both unset, so, unlike the list parsers, no partial result
                // reaches the caller.
                lh.setItems(qs);
                lh.setCount(ntid);
            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return lh;

    }

    /**
     * Parses a top-level array of date-based quiz results into QuizResult rows tagged resultType
     * "0". The four score parsers share QuizResult and differ by this tag: "0" here, "1" from
     * parseQuizIdScores, "2" from parseOutcomeScores and "3" from parseTimedScores. A combined
     * list can therefore still be split by origin.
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
                // taken_date fills the same takenTime field that the other score parsers fill from
                // taken_time.
                score.setTakenTime(response_arr.getJSONObject(i).getString("taken_date"));
                score.setStatus(response_arr.getJSONObject(i).getString("status"));
                score.setNote("");
                score.setResultType("0");
                // This response carries its own maximum under the camel-case key "maxScore"; the
                // other score parsers have no maximum and store "0".
                score.setMaxScore(response_arr.getJSONObject(i).getString("maxScore"));
                // The response gives a fraction, which is stored here as a percentage string:
                // "0.75" parses to 0.75f, times 100 gives 75.0, and "75.0" is stored. A
                // non-numeric value throws NumberFormatException, which is caught below and ends
                // the list at that row.
                score.setPercent(Float.toString(Float.parseFloat(response_arr.getJSONObject(i).getString("percent")) * 100));



                scores.add(score);
            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return scores;
    }


    /**
     * Timed quiz results from a top-level array, tagged resultType "3". maxScore is fixed at "0"
     * because this response has no maximum.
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
                // score_percent is stored unchanged, with no scaling, unlike the fraction handling
                // in parseQuizScoresByDate. A caller comparing percent across result types has to
                // check each row's tag.
                score.setPercent(response_arr.getJSONObject(i).getString("score_percent"));



                scores.add(score);
            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return scores;
    }

    /**
     * Quiz-id results, tagged resultType "1". Both maxScore and percent are fixed at "0", since
     * the response provides neither.
     */
    public static List parseQuizIdScores(String response) {
        List scores = new ArrayList();

        try {
            JSONArray response_arr = new JSONArray(response);
            for (int i = 0; i < response_arr.length(); i++) {
                QuizResult score = new QuizResult();
                // docId holds quiz_id here, whereas the other score parsers put docid in it, so
                // for resultType "1" the docId field names a quiz.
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
     * Outcome results, tagged resultType "2". The response's status goes to outcomeStatus, and the
     * plain status field is forced to "0".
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
                // Fixed at "0" regardless of the response; the status the response sends is kept
                // in outcomeStatus below.
                score.setStatus("0");
                score.setNote("");
                score.setResultType("2");
                score.setMaxScore("0");
                score.setPercent(response_arr.getJSONObject(i).getString("score_percent"));

                score.setOutcomeStatus(response_arr.getJSONObject(i).getString("status"));
                // outcome must be present; a row without it ends the list there, and earlier rows
                // are kept.
                score.setOutcome(response_arr.getJSONObject(i).getString("outcome"));


                scores.add(score);
            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return scores;
    }

    /**
     * Expands a top-level array of rule records into Form objects: one Form for each key of each
     * record's "rdid" object. Each Form carries the record's shared fields plus that key and its
     * value.
     */
    public static List parseRules(String response) {

        List lo_frm = new ArrayList();

        try {
            Object responseObj = new JSONTokener(response).nextValue();

            // Only a top-level array is accepted; any other JSON value returns an empty list
            // without an error.
            if (responseObj instanceof JSONArray) {

                JSONArray resp_arr = (JSONArray) responseObj;
                for (int i = 0; i < resp_arr.length(); i++) {

                    JSONObject resp_obj = resp_arr.getJSONObject(i);

                    // Each record must hold "rdid" as an object. A missing or non-object value
                    // throws and ends parsing, keeping the Forms built from earlier records.
                    JSONObject resp_obj2 = resp_obj.getJSONObject("rdid");

                    // one form entry per key of the "rdid" object
                    Iterator iter = resp_obj2.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        Form f_obj = new Form();
                        f_obj.setRid(resp_obj.getInt("rid"));
                        // The key becomes the Form's integer rdid, with an empty key mapped to 0.
                        // A non-numeric key throws NumberFormatException, which ends the whole
                        // parse. For example, rdid {"5":"A","7":"B"} yields two Forms with rdid 5
                        // and 7 and rdidValue "A" and "B".
                        f_obj.setRdid(Integer.parseInt(key.isEmpty() ? "0" : key));
                        f_obj.setTitle(resp_obj.getString("title"));
                        f_obj.setGps(resp_obj.getInt("gps"));
                        f_obj.setDetails(resp_obj.getString("details"));
                        f_obj.setGid(resp_obj.getString("gid"));
                        f_obj.setNid(resp_obj.getInt("nid"));
                        f_obj.setOccurrenceType(resp_obj.getString("occurrence_type"));
                        f_obj.setPeriodicType(resp_obj.getString("periodic_type"));
                        f_obj.setStartDate(resp_obj.getString("start_date"));
                        // Read with getString on the rdid object, so each value must be readable
                        // as a string.
                        f_obj.setRdidValue(resp_obj2.getString(key));

                        String status = resp_obj.getString("status");
                        // Maps the status text to 0 or 1: "null" and "0" give 0, and anything
                        // else, such as "1" or "2", gives 1.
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


                        // rules holds JSON text for the rule flags, or "0" when there are none.
                        String rules = resp_obj.getString("rules");
                        if (!rules.equals("0")) {
                            // The string is parsed as a second JSON document. Text that is neither
                            // "0" nor a valid JSON object throws and ends the parse.
                            JSONObject rule = new JSONObject(rules);
                            if (rule.has("revenue")) {
                                // Each flag becomes 1 only for the exact text "true", and any
                                // other present value gives 0. An absent key leaves that rule as
                                // the Form had it. The same pattern repeats for discount, comment
                                // and gps.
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

                        // Optional keys: when a key is absent the setter is skipped and the Form
                        // keeps its own default, so, unlike the fields above, these keys do not
                        // end parsing.
                        if (resp_obj.has("submission_lifetime")) {
                            f_obj.setSubmissionLifetime(resp_obj.getInt("submission_lifetime"));
                        }

                        if (resp_obj.has("points_leaderboard")) {
                            f_obj.setPointsLeaderboard(resp_obj.getInt("points_leaderboard"));
                        }


                        // The raw rules text, "0" included, is stored after the flags derived from
                        // it, and both are set on every Form of the record.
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
     * Turns a top-level object of per-key statistics into ResponseStats items, one for each key
     * whose value is an object. It sets the holder's count to the largest ntid among them.
     */
    public static ItemListHolder parseStats(String response) {
        ItemListHolder lh = new ItemListHolder();

        // Starts at 0, so the count is never below 0: ntids 12, 30 and 7 give 30, while an object
        // with no qualifying entries gives 0.
        Integer ntid = 0;

        List qs = new ArrayList();

        try {
            // A top-level array or scalar fails the check below and returns the holder with items
            // and count unset.
            Object responseObj = new JSONTokener(response).nextValue();

            if (responseObj instanceof JSONObject) {
                JSONObject resp_obj = (JSONObject) responseObj;
                Iterator iter2 = resp_obj.keys();
                while (iter2.hasNext()) {
                    String key = (String) iter2.next();
                    // Values that are not JSON objects, such as plain strings or numbers beside
                    // the entries, are skipped without error.
                    if (resp_obj.get(key) instanceof JSONObject) {

                        JSONObject res2 = (JSONObject) resp_obj.get(key);
                        ResponseStats rs = new ResponseStats();

                        rs.setKey(key);
                        // Each qualifying entry needs total_users, total_response and ntid
                        // readable as ints. One missing key ends the loop and, since setItems
                        // follows the loop, leaves the holder unset.
                        rs.setTotalUsers(res2.getInt("total_users"));
                        rs.setTotalResponse(res2.getInt("total_response"));
                        // keep the highest ntid seen
                        if (res2.getInt("ntid") > ntid) {
                            ntid = res2.getInt("ntid");
                        }

                        qs.add(rs);
                    }
                }

                // Item order follows the JSONObject's key iteration; nothing here sorts by key.
                lh.setItems(qs);
                lh.setCount(ntid);
            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return lh;

    }

    /**
     * Flattens a top-level object of per-key answer groups into one list of ResponseRow. Each
     * entry of a group's "users" array becomes one row, tagged with that group's key. For example,
     * {"q1":{"users":[a,b]},"q2":{"users":[c]}} gives three rows, two of them with key "q1".
     */
    public static List parseUserAnswers(String response) {
        List qs = new ArrayList();

        try {
            Object responseObj = new JSONTokener(response).nextValue();

            if (responseObj instanceof JSONObject) {
                JSONObject resp_obj = (JSONObject) responseObj;
                Iterator iter2 = resp_obj.keys();
                while (iter2.hasNext()) {
                    String key = (String) iter2.next();
                    // Non-object values are skipped. An object value without a "users" array
                    // throws and ends parsing, keeping the rows built so far.
                    if (resp_obj.get(key) instanceof JSONObject) {

                        JSONObject res2 = (JSONObject) resp_obj.get(key);

                        JSONArray res3 = res2.getJSONArray("users");
                        for (int j = 0; j < res3.length(); j++) {
                            ResponseRow ra = new ResponseRow();
                            ra.setKey(key);
                            // pcaid is read as an int, while name, answer and submitted_time are
                            // read as strings.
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
     * Returns the string at key in a top-level JSON object, or "" when parsing or the lookup
     * throws JSONException. Only JSONException is caught here, so any other exception propagates
     * to the caller.
     */
    public static String extractString(String response, String key) {

        // This default is returned on failure, so callers cannot tell a missing key from a stored
        // empty string.
        String value = "";

        try {
            JSONObject jObj = new JSONObject(response);
            value = jObj.getString(key);
        } catch (JSONException e) {
e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the string at response[objectName][key]. It returns "" when the response is not a
     * top-level object, when either key is absent, or when any exception occurs. For example,
     * {"user":{"name":"x"}} with objectName "user" and key "name" returns "x".
     */
    public static String extractNestedString(String response, String objectName, String key) {
        String value = "";
        try {
            Object responseObj = new JSONTokener(response).nextValue();

            if (responseObj instanceof JSONObject) {
                JSONObject jObj = (JSONObject) responseObj;
                value = jObj.getJSONObject(objectName).getString(key);
            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return value;
    }

    /**
     * Builds Account objects from a top-level array. Most text fields are checked for the literal
     * "null" and replaced with a default before storage; guid and account_name are stored without
     * that check.
     */
    public static List parseAccounts(String response) {
        List accounts = new ArrayList();
        try {
            JSONArray response_arr = new JSONArray(response);
            for (int i = 0; i < response_arr.length(); i++) {

                // guid is read before the Account is built but stored only near the end. A missing
                // guid ends parsing before any field of this account is set.
                String account_guid = response_arr.getJSONObject(i).getString("guid");
                Account account = new Account();

                account.setAccountName(response_arr.getJSONObject(i).getString("account_name"));
                // Each checked field is read twice: once to test for "null" and once to store it.
                // A missing key throws on the first read and ends the list at this account.
                if (response_arr.getJSONObject(i).getString("customer_id").equals("null")) {
                    account.setCustomerId("");
                } else {
                    account.setCustomerId(response_arr.getJSONObject(i).getString("customer_id"));
                }

                if (response_arr.getJSONObject(i).getString("master_account_name").equals("null")) {
                    account.setMasterAccountName("");
                } else {
                    account.setMasterAccountName(response_arr.getJSONObject(i).getString("master_account_name"));
                }

                if (response_arr.getJSONObject(i).getString("email").equals("null")) {
                    account.setEmail("");
                } else {
                    account.setEmail(response_arr.getJSONObject(i).getString("email"));
                }

                if (response_arr.getJSONObject(i).getString("contact_no").equals("null")) {
                    account.setContactNo("");
                } else {
                    account.setContactNo(response_arr.getJSONObject(i).getString("contact_no"));
                }

                if (response_arr.getJSONObject(i).getString("website").equals("null")) {
                    account.setWebsite("");
                } else {
                    account.setWebsite(response_arr.getJSONObject(i).getString("website"));
                }

                if (response_arr.getJSONObject(i).getString("account_logo").equals("null")) {
                    account.setAccountLogo("");
                } else {
                    account.setAccountLogo(response_arr.getJSONObject(i).getString("account_logo"));
                }

                if (response_arr.getJSONObject(i).getString("account_fburl").equals("null")) {
                    account.setFacebookUrl("");
                } else {
                    account.setFacebookUrl(response_arr.getJSONObject(i).getString("account_fburl"));
                }

                if (response_arr.getJSONObject(i).getString("account_linkedurl").equals("null")) {
                    account.setLinkedinUrl("");
                } else {
                    account.setLinkedinUrl(response_arr.getJSONObject(i).getString("account_linkedurl"));
                }

                if (response_arr.getJSONObject(i).getString("account_twitterurl").equals("null")) {
                    account.setTwitterUrl("");
                } else {
                    account.setTwitterUrl(response_arr.getJSONObject(i).getString("account_twitterurl"));
                }

                // When the response holds "null", status falls back to "1" rather than "".
                if (response_arr.getJSONObject(i).getString("status").equals("null")) {
                    account.setStatus("1");
                } else {
                    account.setStatus(response_arr.getJSONObject(i).getString("status"));
                }


                account.setGuid(account_guid);

                if (response_arr.getJSONObject(i).getString("street").equals("null")) {
                    account.setStreet("");
                } else {
                    account.setStreet(response_arr.getJSONObject(i).getString("street"));
                }

                if (response_arr.getJSONObject(i).getString("locality").equals("null")) {
                    account.setLocality("");
                } else {
                    account.setLocality(response_arr.getJSONObject(i).getString("locality"));
                }

                if (response_arr.getJSONObject(i).getString("city").equals("null")) {
                    account.setCity("");
                } else {
                    account.setCity(response_arr.getJSONObject(i).getString("city"));
                }

                if (response_arr.getJSONObject(i).getString("state").equals("null")) {
                    account.setState("");
                } else {
                    account.setState(response_arr.getJSONObject(i).getString("state"));
                }

                if (response_arr.getJSONObject(i).getString("country").equals("null")) {
                    account.setCountry("");
                } else {
                    account.setCountry(response_arr.getJSONObject(i).getString("country"));
                }

                if (response_arr.getJSONObject(i).getString("lat_lng").equals("null")) {
                    account.setLatLng("");
                } else {
                    // lat_lng is the only field that is trimmed, so surrounding whitespace in the
                    // coordinates text is removed before storage.
                    account.setLatLng(response_arr.getJSONObject(i).getString("lat_lng").trim());
                }

                // When the response holds "null", aid falls back to "0" rather than "".
                if (response_arr.getJSONObject(i).getString("aid").equals("null")) {
                    account.setAid("0");
                } else {
                    account.setAid(response_arr.getJSONObject(i).getString("aid"));
                }

                accounts.add(account);

            }
        } catch (Exception e) {
e.printStackTrace();
        }

        return accounts;


    }


    /**
     * Reads the "assigned_question" array of a top-level object into AssignedQuestion items. As in
     * parseCreatedQuestions, the holder's count is the last element's ntid, and items and count
     * are set only after the whole array parses.
     */
    public static ItemListHolder parseAssignedQuestions(String response) {
        ItemListHolder lh = new ItemListHolder();

        List qs = new ArrayList();
        Integer ntid = 0;

        try {
            Object responseObj = new JSONTokener(response).nextValue();

            if (responseObj instanceof JSONObject) {

                JSONObject jsonObj = (JSONObject) responseObj;
                JSONArray array = jsonObj.getJSONArray("assigned_question");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject tempObj = array.getJSONObject(i);

                    AssignedQuestion form = new AssignedQuestion();
                    form.setGuid(tempObj.getString("guid"));
                    form.setQuestion(tempObj.getString("question"));
                    form.setQuestionType(tempObj.getInt("question_type"));
                    form.setCreatedDate(tempObj.getString("created_date"));
                    // created_by_name and uri are required here. An element without either ends
                    // parsing, and the holder then gets no items.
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

    /**
     * Module rows in the batch_modules shape (chid, mid, module_name, created_on, module_image, module_desc, end_date,
     * completed_date) with the module_data_table settings and the module's rating beside them. As in parseChannels, a
     * missing key ends parsing at that module and the earlier modules are kept.
     */
    public static List parseModules(String response) {
        // All thirty-three keys below are required, and each is read with getString, so every
        // module field is stored as text.
        List modules = new ArrayList();
        try {
            // The response must be a top-level array; an object response throws here and the
            // result is empty.
            JSONArray response_arr = new JSONArray(response);
            for (int i = 0; i < response_arr.length(); i++) {
                JSONObject obj = response_arr.getJSONObject(i);
                ModuleItem module = new ModuleItem();
                module.setMid(obj.getString("mid"));
                module.setChannelId(obj.getString("chid"));
                module.setModuleName(obj.getString("module_name"));
                module.setModuleDesc(obj.getString("module_desc"));
                module.setModuleTags(obj.getString("module_tags"));
                module.setModuleWeight(obj.getString("module_weight"));
                module.setModuleImage(obj.getString("module_image"));
                module.setModuleCreatedOn(obj.getString("created_on"));
                module.setModuleStatus(obj.getString("module_status"));
                module.setModuleEndDate(obj.getString("end_date"));
                module.setCompletedDate(obj.getString("completed_date"));
                module.setPassAllDocsViewed(obj.getString("pass_all_docs_viewed"));
                module.setAllDocsViewedPoints(obj.getString("all_docs_viewed_points"));
                module.setModuleLevelFeedback(obj.getString("module_level_feedback"));
                module.setCertification(obj.getString("certification"));
                module.setUserPoints(obj.getString("user_points"));
                module.setQuizAvgPassPercent(obj.getString("quiz_avg_pass_percent"));
                module.setPassStatus(obj.getString("pass_status"));
                module.setFirebaseId(obj.getString("firebase_id"));
                module.setChatName(obj.getString("chat_name"));
                module.setChatStatus(obj.getString("chat_status"));
                module.setModuleId(obj.getString("module_id"));
                module.setAuthorName(obj.getString("author_name"));
                module.setModReference(obj.getString("mod_reference"));
                module.setModScore(obj.getString("mod_score"));
                module.setModCritical(obj.getString("mod_critical"));
                module.setBadgeEnable(obj.getString("badge_enable"));
                module.setBadgeTime(obj.getString("badge_time"));
                module.setBadgeImage(obj.getString("badge_image"));
                module.setBadgeId(obj.getString("badge_id"));
                module.setBadgeTitle(obj.getString("badge_title"));
                module.setThemes(obj.getString("themes"));
                // rating is read last, so a module lacking only rating is still dropped, along
                // with every module after it.
                module.setRating(obj.getString("rating"));
                modules.add(module);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modules;
    }

    /**
     * Module documents keyed by their module_documents_table column names, the customer-share flag included. A
     * missing key ends parsing at that document.
     */
    public static List parseModuleDocuments(String response) {
        // Thirty-five keys are read per document: most with getString, while allow_likes,
        // allow_views and allow_comments go through getInt.
        List documents = new ArrayList();
        try {
            JSONArray response_arr = new JSONArray(response);
            for (int i = 0; i < response_arr.length(); i++) {
                JSONObject obj = response_arr.getJSONObject(i);
                DocumentItem document = new DocumentItem();
                document.setMdid(obj.getString("mdid"));
                document.setMid(obj.getString("mid"));
                document.setDocEntityType(obj.getString("doc_entity_type"));
                document.setDocEntityId(obj.getString("doc_entity_id"));
                document.setDocWeight(obj.getString("doc_weight"));
                document.setDocId(obj.getString("docid"));
                document.setDocName(obj.getString("doc_name"));
                document.setDocType(obj.getString("doc_type"));
                document.setDocImage(obj.getString("doc_image"));
                document.setDocDesc(obj.getString("doc_desc"));
                document.setDocTags(obj.getString("doc_tags"));
                document.setDocLink(obj.getString("doc_link"));
                document.setDocFile(obj.getString("doc_file"));
                document.setDocFilename(obj.getString("doc_filename"));
                document.setDocUri(obj.getString("doc_uri"));
                document.setDocCreatedOn(obj.getString("doc_created_on"));
                document.setModuleSecId(obj.getString("module_sec_id"));
                document.setModuleSecName(obj.getString("module_sec_name"));
                document.setModuleSecImage(obj.getString("module_sec_image"));
                document.setModuleSecDesc(obj.getString("module_sec_desc"));
                document.setModuleSecTags(obj.getString("module_sec_tags"));
                document.setModuleSecCompleted(obj.getString("module_sec_completed"));
                document.setDocStatus(obj.getString("doc_status"));
                document.setDocFileStatus(obj.getString("doc_file_status"));
                document.setDocSecStatus(obj.getString("doc_sec_status"));
                document.setModuleDocMinTime(obj.getString("module_doc_min_time"));
                document.setModuleDocHtmlPass(obj.getString("module_doc_html_pass"));
                document.setModuleDocHtmlPassPerc(obj.getString("module_doc_html_pass_perc"));
                document.setModuleDocHtmlS3(obj.getString("module_doc_html_s3"));
                document.setCustomerShare(obj.getString("module_doc_customer_share"));
                document.setModuleDocDownloadFlag(obj.getString("module_doc_download_flag"));
                // These three flags must be readable as ints; a non-numeric value throws and ends
                // parsing at this document.
                document.setAllowLikes(obj.getInt("allow_likes"));
                document.setAllowViews(obj.getInt("allow_views"));
                document.setAllowComments(obj.getInt("allow_comments"));
                document.setDocFirebaseId(obj.getString("doc_firebase_id"));
                documents.add(document);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return documents;
    }

    /**
     * Live trainings (webinars) keyed by their webinar_detail_table column names.
     */
    public static List parseWebinars(String response) {
        // Sixteen keys per webinar, all read as strings. A missing key ends parsing at that
        // webinar, and earlier webinars are kept.
        List webinars = new ArrayList();
        try {
            JSONArray response_arr = new JSONArray(response);
            for (int i = 0; i < response_arr.length(); i++) {
                JSONObject obj = response_arr.getJSONObject(i);
                Training webinar = new Training();
                // The JSON keys "id" and "mid" go into webinarId and webinarMid.
                webinar.setWebinarId(obj.getString("id"));
                webinar.setWebinarMid(obj.getString("mid"));
                webinar.setMeetingTitle(obj.getString("meeting_title"));
                webinar.setMeetingDesc(obj.getString("meeting_desc"));
                webinar.setMeetingPresenters(obj.getString("meeting_presenters"));
                webinar.setMeetingStartDate(obj.getString("meeting_start_date"));
                webinar.setMeetingZone(obj.getString("meeting_zone"));
                webinar.setMeetingEndDate(obj.getString("meeting_end_date"));
                webinar.setCallDetails(obj.getString("call_details"));
                webinar.setParticipantsCount(obj.getString("participants_count"));
                webinar.setRegCloseDate(obj.getString("reg_close_date"));
                webinar.setRegZone(obj.getString("reg_zone"));
                webinar.setCreatedOn(obj.getString("created_on"));
                webinar.setUpdatedOn(obj.getString("updated_on"));
                webinar.setCreatedBy(obj.getString("created_by"));
                webinar.setStatus(obj.getString("status"));
                webinars.add(webinar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return webinars;
    }

    /**
     * The "quiz_header" array of a quiz pull, keyed by quiz_header_table column names.
     */
    public static List parseQuizHeaders(String response) {
        List quizzes = new ArrayList();
        try {
            // The text must be a JSON object holding a "quiz_header" array. A bare array or a
            // missing key throws here and returns an empty list.
            JSONArray response_arr = new JSONObject(response).getJSONArray("quiz_header");
            for (int i = 0; i < response_arr.length(); i++) {
                JSONObject obj = response_arr.getJSONObject(i);
                QuizInfo quiz = new QuizInfo();
                quiz.setQuizId(obj.getString("quiz_id"));
                quiz.setQuizMid(obj.getString("quiz_mid"));
                quiz.setQuizName(obj.getString("quiz_name"));
                quiz.setQuizDesc(obj.getString("quiz_desc"));
                quiz.setCreatedDate(obj.getString("created_date"));
                quiz.setQuizEndDate(obj.getString("quiz_endate"));
                quiz.setQuizTime(obj.getString("quiz_time"));
                quiz.setQuizPassPerc(obj.getString("quiz_pass_perc"));
                quiz.setQuizAttempts(obj.getString("quiz_attempts"));
                quiz.setQuizFeedback(obj.getString("quiz_feedback"));
                quiz.setQuizQuestions(obj.getString("quiz_questions"));
                quiz.setQuizAnswers(obj.getString("quiz_answers"));
                quiz.setQuizStatus(obj.getString("quiz_status"));
                quiz.setQuizRestrictions(obj.getString("quiz_restrictions"));
                quiz.setIsPool(obj.getString("is_pool"));
                quiz.setPoolData(obj.getString("pool_data"));
                quizzes.add(quiz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return quizzes;
    }

    /**
     * The "quiz_questions" array of a quiz pull; question_image carries the media path or page URL.
     */
    public static List parseQuizQuestions(String response) {
        List questions = new ArrayList();
        try {
            // One response text holding quiz_header, quiz_questions and quiz_options can be passed
            // to each of the three quiz parsers, since each reads only its own array.
            JSONArray response_arr = new JSONObject(response).getJSONArray("quiz_questions");
            for (int i = 0; i < response_arr.length(); i++) {
                JSONObject obj = response_arr.getJSONObject(i);
                QuizQuestion question = new QuizQuestion();
                question.setQuestionId(obj.getString("question_id"));
                question.setQuizId(obj.getString("quiz_id"));
                question.setQuestionType(obj.getString("question_type"));
                question.setQuestionText(obj.getString("question_text"));
                question.setMediaPath(obj.getString("question_image"));
                question.setQuestionWeight(obj.getString("question_weight"));
                question.setQuestionTags(obj.getString("question_tags"));
                question.setQuestionCreated(obj.getString("question_created"));
                question.setQuestionStatus(obj.getString("question_status"));
                // Several keys land in differently named fields: question_time_limit in timeLimit,
                // total_points in points, and ans_explanation in explanation.
                question.setTimeLimit(obj.getString("question_time_limit"));
                question.setAnswerType(obj.getString("answer_type"));
                question.setMediaType(obj.getString("media_type"));
                question.setPoints(obj.getString("total_points"));
                question.setRequestType(obj.getString("request_type"));
                question.setExplanation(obj.getString("ans_explanation"));
                questions.add(question);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return questions;
    }

    /**
     * The "quiz_options" array of a quiz pull; qz_answer is 1 on a correct option.
     */
    public static List parseQuizOptions(String response) {
        List options = new ArrayList();
        try {
            // Every key here, qz_answer included, is stored as text, so callers compare the answer
            // flag as a string.
            JSONArray response_arr = new JSONObject(response).getJSONArray("quiz_options");
            for (int i = 0; i < response_arr.length(); i++) {
                JSONObject obj = response_arr.getJSONObject(i);
                QuizOption option = new QuizOption();
                option.setOptionId(obj.getString("option_id"));
                option.setQuestionId(obj.getString("question_id"));
                option.setQuizId(obj.getString("quiz_id"));
                option.setOptionText(obj.getString("op_text"));
                option.setAnswer(obj.getString("qz_answer"));
                option.setAnswerScore(obj.getString("qz_answer_score"));
                option.setAnswerScoreDec(obj.getString("qz_answer_score_dec"));
                option.setCreatedDate(obj.getString("created_date"));
                option.setStatus(obj.getString("status"));
                options.add(option);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return options;
    }

    /**
     * The "poll_questions" array of a poll pull; pid is the poll id.
     */
    public static List parsePollQuestions(String response) {
        List questions = new ArrayList();
        try {
            // Reads "poll_questions" from a top-level object, so a poll response holding both
            // arrays can be passed to this method and to parsePollOptions.
            JSONArray response_arr = new JSONObject(response).getJSONArray("poll_questions");
            for (int i = 0; i < response_arr.length(); i++) {
                JSONObject obj = response_arr.getJSONObject(i);
                PollItem question = new PollItem();
                question.setPqid(obj.getString("pqid"));
                question.setPollMedia(obj.getString("poll_media"));
                question.setPollQuestion(obj.getString("poll_question"));
                question.setPollAnswerType(obj.getString("poll_answer_type"));
                question.setPollMediaType(obj.getString("poll_media_type"));
                question.setPollImagePath(obj.getString("poll_image_path"));
                question.setStatus(obj.getString("status"));
                question.setCreatedDate(obj.getString("created_date"));
                question.setPid(obj.getString("pid"));
                question.setPollRequestType(obj.getString("poll_request_type"));
                question.setPollOthersEnabled(obj.getString("poll_others_enabled"));
                questions.add(question);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return questions;
    }

    /**
     * The "poll_options" array of a poll pull; poll_qid is the question they answer.
     */
    public static List parsePollOptions(String response) {
        List options = new ArrayList();
        try {
            // Every option needs all nine keys, read as strings; a missing key ends parsing at
            // that option.
            JSONArray response_arr = new JSONObject(response).getJSONArray("poll_options");
            for (int i = 0; i < response_arr.length(); i++) {
                JSONObject obj = response_arr.getJSONObject(i);
                PollOption option = new PollOption();
                option.setPoid(obj.getString("poid"));
                option.setCmid(obj.getString("cmid"));
                option.setPollOption(obj.getString("poll_option"));
                option.setPollQid(obj.getString("poll_qid"));
                option.setCreatedDate(obj.getString("created_date"));
                option.setUpdatedDate(obj.getString("updated_date"));
                option.setCreatedBy(obj.getString("created_by"));
                option.setStatus(obj.getString("status"));
                option.setPid(obj.getString("pid"));
                options.add(option);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return options;
    }

    /**
     * The "showcase_config" array of a contest pull: one row per contest (module_document_showcase_detail_table).
     * voting_start_date and voting_end_date go where ModuleDocumentShowcaseActivity reads the voting window.
     */
    public static List parseShowcaseConfigs(String response) {
        List contests = new ArrayList();
        try {
            // Requires a top-level object with a "showcase_config" array. Each row needs all
            // twelve keys, and a missing one ends parsing there.
            JSONArray response_arr = new JSONObject(response).getJSONArray("showcase_config");
            for (int i = 0; i < response_arr.length(); i++) {
                JSONObject obj = response_arr.getJSONObject(i);
                ShowcaseEntry contest = new ShowcaseEntry();
                contest.setConfigId(obj.getString("config_id"));
                contest.setMid(obj.getString("mid"));
                // showcase_name and showcase_desc become title and description, and
                // showcase_stages below becomes contestStage.
                contest.setTitle(obj.getString("showcase_name"));
                contest.setDescription(obj.getString("showcase_desc"));
                contest.setSubmissionStart(obj.getString("sub_due_date"));
                contest.setVoteEnd(obj.getString("voting_start_date"));
                contest.setSubmissionEnd(obj.getString("voting_end_date"));
                contest.setFileType(obj.getString("file_type"));
                contest.setContestStage(obj.getString("showcase_stages"));
                contest.setKeywords(obj.getString("showcase_keywords"));
                contest.setRatingCriteria(obj.getString("rating_criteria"));
                contest.setStatus(obj.getString("status"));
                contests.add(contest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contests;
    }

    /**
     * Contest entries from the named array of a contest pull ("showcase_submissions" for the user's own,
     * "showcase_votes" for the entries open to a vote).
     */
    public static List parseShowcaseEntries(String response, String arrayName) {
        List entries = new ArrayList();
        try {
            // arrayName picks the array, so one response can be parsed twice, once per name, into
            // separate lists. A name absent from the response gives an empty list.
            JSONArray response_arr = new JSONObject(response).getJSONArray(arrayName);
            for (int i = 0; i < response_arr.length(); i++) {
                JSONObject obj = response_arr.getJSONObject(i);
                ShowcaseEntry entry = new ShowcaseEntry();
                entry.setSid(obj.getString("sid"));
                entry.setMid(obj.getString("mid"));
                entry.setConfigId(obj.getString("config_id"));
                entry.setGuid(obj.getString("guid"));
                entry.setFileName(obj.getString("file_name"));
                entry.setFilePath(obj.getString("file_path"));
                entry.setShowcaseMatching(obj.getString("showcase_matching"));
                entry.setStatus(obj.getString("status"));
                entry.setShowcaseRating(obj.getString("showcase_rating"));
                entry.setSubmittedDate(obj.getString("submitted_date"));
                entry.setManagerUpvote(obj.getString("manager_upvote"));
                entry.setJudgeUpvote(obj.getString("judge_upvote"));
                entry.setManagerApproveStatus(obj.getString("manager_approve_status"));
                entry.setIsWildcard(obj.getString("is_wildcard"));
                entry.setS3FilePath(obj.getString("s3_file_path"));
                entry.setLiked(obj.getString("liked"));
                entry.setViewed(obj.getString("viewed"));
                // Every parsed entry gets upload status "1", whatever the response holds; the
                // response has no such key.
                entry.setUploadStatus("1");
                entries.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entries;
    }

    /**
     * What the server holds of the user's document metrics: per module document, whether it was viewed to the end
     * and whether it was liked.
     */
    public static List parseDocumentMetrics(String response) {
        // Reads a top-level array of mdid, viewed and liked into DocumentItem objects. All other
        // DocumentItem fields stay as the constructor leaves them, so these items carry only the
        // metrics.
        List documents = new ArrayList();
        try {
            JSONArray response_arr = new JSONArray(response);
            for (int i = 0; i < response_arr.length(); i++) {
                JSONObject obj = response_arr.getJSONObject(i);
                DocumentItem document = new DocumentItem();
                document.setMdid(obj.getString("mdid"));
                // viewed and liked are read as ints; a value getInt cannot read ends parsing at
                // that document.
                document.setModuleDocViewed(obj.getInt("viewed"));
                document.setLiked(obj.getInt("liked"));
                documents.add(document);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return documents;
    }


}
