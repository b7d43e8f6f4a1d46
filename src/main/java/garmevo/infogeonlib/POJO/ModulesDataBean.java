/*
 * Holds one module record as a flat set of text values. Values go in and out through paired
 * setters and getters that store or return each field exactly as given, with no conversion,
 * checking or defaults. Every field is a String, including ones whose names suggest scores,
 * percentages, points or dates, so callers must parse before doing any arithmetic or date
 * handling, and a field that was never set reads back as null. No constructor is declared, so Java
 * supplies the no-argument one. Neither equals nor hashCode is overridden, so two instances
 * holding identical values are still distinct objects to collections.
 */
package garmevo.infogeonlib.POJO;

public class ModulesDataBean {
    /**
     * mid and chid are kept apart from module_id and sub_channel_chid further down; nothing in
     * this class copies or links one to another, so setting one leaves the others unchanged.
     */
    private String mid;
    private String chid;
    private String module_name;
    private String module_desc;
    private String module_tags;
    private String module_image;
    private String modules_status;
    private String created_by;
    private String created_date;
    private String module_m_status;
    /**
     * module_weight is held as text, so a caller that sums or ranks modules by it must parse it
     * and handle null or non-numeric values itself.
     */
    private String module_weight;
    /**
     * The date-like fields (created_date, module_enddate, completed_date) are stored verbatim in
     * whatever format the supplier used, so comparing them as strings orders them correctly only
     * if that format sorts character by character.
     */
    private String module_enddate;
    private String new_doc;
    private String user_remin;
    private String admin_remin;
    private String consum_status;
    private String mgr_consum_status;
    private String module_feedback;
    private String module_id;
    private String author_name;
    private String completed_date;
    private String mod_reference;
    /**
     * mod_score, rating, user_points and quiz_avg_pass_percent are Strings, so a value such as
     * "85" must be parsed by the caller before arithmetic, and parsers such as Double.parseDouble
     * throw an exception on null or non-numeric text.
     */
    private String mod_score;
    private String mod_critical;
    /**
     * The three sub_channel fields are set and read independently; the bean does not keep them
     * consistent with each other or with chid.
     */
    private String sub_channel_id;
    private String sub_channel_name;
    private String sub_channel_chid;


    /**
     * channelName is a separate field from sub_channel_name, and getChannelName and setChannelName
     * touch only this one.
     */
    private String channelName;
    private String firebaseId;
    private String chatName;
    private String chatStatus;
    private String certification;
    private String rating;
    private String user_points;
    /**
     * pass_status and pass_all_docs_viewed hold whatever status text was supplied; the bean never
     * derives them from the points or percentage fields beside them.
     */
    private String pass_status;
    private String quiz_avg_pass_percent;
    private String all_docs_viewed_points;
    private String pass_all_docs_viewed;

    // badge fields
    private String mod_badge_enable;
    /**
     * mod_badge_enable is a String rather than a boolean, so a caller testing it must compare
     * against the exact text its source writes, and null means setMod_badge_enable was never
     * called.
     */
    private String mod_badge_time;
    private String mod_badge_image;
    private String mod_badge_id;
    private String mod_badge_title;

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getMod_reference() {
        return mod_reference;
    }

    public void setMod_reference(String mod_reference) {
        this.mod_reference = mod_reference;
    }

    public String getMod_score() {
        return mod_score;
    }

    public void setMod_score(String mod_score) {
        this.mod_score = mod_score;
    }

    public String getMod_critical() {
        return mod_critical;
    }

    public void setMod_critical(String mod_critical) {
        this.mod_critical = mod_critical;
    }

    public String getSub_channel_id() {
        return sub_channel_id;
    }

    public void setSub_channel_id(String sub_channel_id) {
        this.sub_channel_id = sub_channel_id;
    }

    public String getSub_channel_name() {
        return sub_channel_name;
    }

    public void setSub_channel_name(String sub_channel_name) {
        this.sub_channel_name = sub_channel_name;
    }

    public String getSub_channel_chid() {
        return sub_channel_chid;
    }

    public void setSub_channel_chid(String sub_channel_chid) {
        this.sub_channel_chid = sub_channel_chid;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(String chatStatus) {
        this.chatStatus = chatStatus;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getMgr_consum_status() {
        return mgr_consum_status;
    }

    public void setMgr_consum_status(String mgr_consum_status) {
        this.mgr_consum_status = mgr_consum_status;
    }

    public String getModule_feedback() {
        return module_feedback;
    }

    public void setModule_feedback(String module_feedback) {
        this.module_feedback = module_feedback;
    }

    public String getPass_all_docs_viewed() {
        return pass_all_docs_viewed;
    }

    public void setPass_all_docs_viewed(String pass_all_docs_viewed) {
        this.pass_all_docs_viewed = pass_all_docs_viewed;
    }

    public String getAll_docs_viewed_points() {
        return all_docs_viewed_points;
    }

    public void setAll_docs_viewed_points(String all_docs_viewed_points) {
        this.all_docs_viewed_points = all_docs_viewed_points;
    }

    public String getQuiz_avg_pass_percent() {
        return quiz_avg_pass_percent;
    }

    public void setQuiz_avg_pass_percent(String quiz_avg_pass_percent) {
        this.quiz_avg_pass_percent = quiz_avg_pass_percent;
    }

    public String getPass_status() {
        return pass_status;
    }

    public void setPass_status(String pass_status) {
        this.pass_status = pass_status;
    }

    public String getUser_points() {
        return user_points;
    }

    public void setUser_points(String user_points) {
        this.user_points = user_points;
    }

    public String getCompleted_date() {
        return completed_date;
    }

    public void setCompleted_date(String completed_date) {
        this.completed_date = completed_date;
    }



    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getModule_desc() {
        return module_desc;
    }

    public void setModule_desc(String module_desc) {
        this.module_desc = module_desc;
    }

    public String getModule_tags() {
        return module_tags;
    }

    public void setModule_tags(String module_tags) {
        this.module_tags = module_tags;
    }

    public String getModule_image() {
        return module_image;
    }

    public void setModule_image(String module_image) {
        this.module_image = module_image;
    }

    public String getModules_status() {
        return modules_status;
    }

    public void setModules_status(String modules_status) {
        this.modules_status = modules_status;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getModule_m_status() {
        return module_m_status;
    }

    public void setModule_m_status(String module_m_status) {
        this.module_m_status = module_m_status;
    }

    public String getModule_weight() {
        return module_weight;
    }

    public void setModule_weight(String module_weight) {
        this.module_weight = module_weight;
    }

    public String getModule_enddate() {
        return module_enddate;
    }

    public void setModule_enddate(String module_enddate) {
        this.module_enddate = module_enddate;
    }

    public String getNew_doc() {
        return new_doc;
    }

    public void setNew_doc(String new_doc) {
        this.new_doc = new_doc;
    }

    public String getUser_remin() {
        return user_remin;
    }

    public void setUser_remin(String user_remin) {
        this.user_remin = user_remin;
    }

    public String getAdmin_remin() {
        return admin_remin;
    }

    public void setAdmin_remin(String admin_remin) {
        this.admin_remin = admin_remin;
    }

    public String getConsum_status() {
        return consum_status;
    }

    public void setConsum_status(String consum_status) {
        this.consum_status = consum_status;
    }

    /**
     * Second accessor pair for module_feedback: getModuleFeedback and setModuleFeedback read and
     * write the same field as getModule_feedback and setModule_feedback, so a value written
     * through either pair is returned by both.
     */
    public String getModuleFeedback() {
        return module_feedback;
    }

    public void setModuleFeedback(String module_feedback) {
        this.module_feedback = module_feedback;
    }

    public String getMod_badge_enable() {
        return mod_badge_enable;
    }

    public void setMod_badge_enable(String mod_badge_enable) {
        this.mod_badge_enable = mod_badge_enable;
    }

    public String getMod_badge_time() {
        return mod_badge_time;
    }

    public void setMod_badge_time(String mod_badge_time) {
        this.mod_badge_time = mod_badge_time;
    }

    public String getMod_badge_image() {
        return mod_badge_image;
    }

    public void setMod_badge_image(String mod_badge_image) {
        this.mod_badge_image = mod_badge_image;
    }

    public String getMod_badge_id() {
        return mod_badge_id;
    }

    public void setMod_badge_id(String mod_badge_id) {
        this.mod_badge_id = mod_badge_id;
    }

    public String getMod_badge_title() {
        return mod_badge_title;
    }

    public void setMod_badge_title(String mod_badge_title) {
        this.mod_badge_title = mod_badge_title;
    }
}
