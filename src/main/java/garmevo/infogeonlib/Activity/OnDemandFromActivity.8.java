package garmevo.infogeonlib.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import androidx.appcompat.app.AppCompatActivity;
import app.data.DatabaseHelper;
import app.model.FormField2;
import app.model.PointRule;
import app.util.AppUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form screen that scores entered answers against the point rules stored for the form. The answer
 * maps below are filled elsewhere and read here by field id.
 */
public class OnDemandFromActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks{
	
	ImageButton imageButton;
	
	public MediaPlayer mediaPlayer;

	/**
	 * Questions in display order. scoreAnswers walks this list and takes each field's widget and
	 * answer from it.
	 */
	List questions;
	/**
	 * EditTexts for the textfield, number, email and textarea questions, in the same order those
	 * questions appear in questions. scoreAnswers takes the next one for each of these types, so
	 * both lists must stay aligned.
	 */
	List textFields = new ArrayList();
	/**
	 * EditTexts for barcode questions only, in question order, with their own running index.
	 */
	List barcodeFields = new ArrayList();
	
	/**
	 * Static, so these answer maps are shared by every instance of this activity. They are keyed
	 * by String.valueOf(field id).
	 */
	static LinkedHashMap dateValues;
	static LinkedHashMap timeValues;
	LinkedHashMap multiSelectAnswers = new LinkedHashMap();
	/**
	 * A value of "0" counts as no selection when scoring.
	 */
	static LinkedHashMap selectValues;
	/**
	 * The video, voice and photo maps are looked up by the field id itself, not its string form.
	 */
	LinkedHashMap videoAnswers;
	LinkedHashMap voiceAnswers;
	LinkedHashMap photoAnswers;

	/**
	 * Replaced on every scoring call by the point rules for the form. Each key is a field id and
	 * each value is the list of PointRule objects for that field.
	 */
	LinkedHashMap formValues = new LinkedHashMap();

	DatabaseHelper formStore;

	private int activeIndex = 0;

	Tracker tracker;
	/**
	 * One JSON entry per scored field or selected option, each with "cid", "point" and sometimes
	 * "option_id". It is never cleared in scoreAnswers, so later calls append to what earlier
	 * calls left.
	 */
	JSONArray extraData = new JSONArray();
	double elapsedPoints;

	/**
	 * Keys look like "fieldId-optionId", for example "12-4". They stop a multi-select option from
	 * being added to extraData twice.
	 */
	HashMap metadata = new HashMap();

	// Matches the entered answers against the form's point rules, returns the matching rules
	// and stores the summed points in elapsedPoints.
	private ArrayList scoreAnswers(final int id, final String cfid) {
		
		// The rules are reloaded here, so the rules used are always the current ones for cfid.
		formValues = formStore.getPointRules(cfid);
		
		final ArrayList pointRules = new ArrayList();
		
		try {
			// With no rules the empty list comes back at once, and elapsedPoints and extraData are
			// left untouched.
			if(formValues.size() > 0) {
				
				// y indexes textFields and k indexes barcodeFields. Each advances only when a
				// question of its kind is passed, whether or not that field has rules.
				int y = 0;
				int k = 0;
				for(int x = 0; x < questions.size(); x++){
					// For each question only the first rule that matches counts, because of the
					// break. The order of the rule list therefore decides ties.
					if(((FormField2) questions.get(x)).getType().equalsIgnoreCase("textfield")) {
						String text = ((EditText)textFields.get(y)).getText().toString().trim();
						ArrayList optionValues = (ArrayList) formValues.get(((FormField2) questions.get(x)).getId());
						
						if(optionValues != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(((FormField2) questions.get(x)).getId()));
							extraDataInit.put("point", 0);
							
							if(!text.isEmpty()) {
								for(int i = 0; i < optionValues.size(); i++) {
									if(text.equalsIgnoreCase(((PointRule) optionValues.get(i)).getValue())) {
										extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										// cfid must be numeric. Otherwise parseInt throws and the
										// catch below ends scoring.
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(((FormField2) questions.get(x)).getId());
										pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
										pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									}
								}
							}
							
							// The entry is added even when nothing matched, so every field with
							// rules shows up with at least 0 points.
							extraData.put(extraDataInit);
						}
						
						y++;
					}else if(((FormField2) questions.get(x)).getType().equalsIgnoreCase("barcode")) {
						String text = ((EditText)barcodeFields.get(k)).getText().toString().trim();
						ArrayList optionValues = (ArrayList) formValues.get(((FormField2) questions.get(x)).getId());
						
						if(optionValues != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(((FormField2) questions.get(x)).getId()));
							extraDataInit.put("point", 0);
							
							if(!text.isEmpty()) {
								for(int i = 0; i < optionValues.size(); i++) {
									// Any non-empty scan earns the first condition-type-1 rule.
									// The scanned text is never compared with the rule value.
									if(((PointRule) optionValues.get(i)).getConditionType() == 1 ) {
										extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(((FormField2) questions.get(x)).getId());
										pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
										pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} 
								}
							}
							
							extraData.put(extraDataInit);
						}
						k++;
					} else if(((FormField2) questions.get(x)).getType().equalsIgnoreCase("number")) {
						String text = ((EditText)textFields.get(y)).getText().toString().trim();
						ArrayList optionValues = (ArrayList) formValues.get(((FormField2) questions.get(x)).getId());
						
						if(optionValues != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(((FormField2) questions.get(x)).getId()));
							extraDataInit.put("point", 0);
							
							// Operators must be exactly "<", ">", "=", ">=" or "<=", ignoring
							// case. A rule with any other operator never matches.
							for(int i = 0; i < optionValues.size(); i++) {
								// The answer is parsed only when a rule's operator matches,
								// because && short-circuits. Text that is not a number then throws
								// NumberFormatException, which drops into the catch. Example:
								// answer "7" with rules [">5" worth 2, ">=7" worth 3] scores 2,
								// because the first rule matches first.
								if(!text.isEmpty() && ((((PointRule) optionValues.get(i)).getOperator().equalsIgnoreCase("<")) && Float.parseFloat(text) < Float.parseFloat(((PointRule) optionValues.get(i)).getValue()))) {
									extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(((FormField2) questions.get(x)).getId());
									pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
									pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								} else if(!text.isEmpty() && ((((PointRule) optionValues.get(i)).getOperator().equalsIgnoreCase(">")) && Float.parseFloat(text) > Float.parseFloat(((PointRule) optionValues.get(i)).getValue()))) {
									extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(((FormField2) questions.get(x)).getId());
									pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
									pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								} else if(!text.isEmpty() && ((((PointRule) optionValues.get(i)).getOperator().equalsIgnoreCase("=")) && Float.parseFloat(text) == Float.parseFloat(((PointRule) optionValues.get(i)).getValue()))) {
									extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(((FormField2) questions.get(x)).getId());
									pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
									pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								} else if(!text.isEmpty() && ((((PointRule) optionValues.get(i)).getOperator().equalsIgnoreCase(">=")) && Float.parseFloat(text) >= Float.parseFloat(((PointRule) optionValues.get(i)).getValue()))) {
									extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(((FormField2) questions.get(x)).getId());
									pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
									pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								} else if(!text.isEmpty() && ((((PointRule) optionValues.get(i)).getOperator().equalsIgnoreCase("<=")) && Float.parseFloat(text) <= Float.parseFloat(((PointRule) optionValues.get(i)).getValue()))) {
									extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(((FormField2) questions.get(x)).getId());
									pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
									pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								}
							}
							
							extraData.put(extraDataInit);
						}
						
						y++;
					} else if(((FormField2) questions.get(x)).getType().equalsIgnoreCase("email")) {
						String text = ((EditText)textFields.get(y)).getText().toString().trim();
						ArrayList optionValues = (ArrayList) formValues.get(((FormField2) questions.get(x)).getId());
						
						if(optionValues != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(((FormField2) questions.get(x)).getId()));
							extraDataInit.put("point", 0);
							
							if(!text.isEmpty()) {
								for(int i = 0; i < optionValues.size(); i++) {
									if(text.equalsIgnoreCase(((PointRule) optionValues.get(i)).getValue())) {
										extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(((FormField2) questions.get(x)).getId());
										pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
										pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									}
								}
							}
							
							extraData.put(extraDataInit);
						}
						
						y++;
					} else if(((FormField2) questions.get(x)).getType().equalsIgnoreCase("select") && !((FormField2) questions.get(x)).isMultiple()) {
						ArrayList optionValues = (ArrayList) formValues.get(((FormField2) questions.get(x)).getId());
						
						JSONObject extraDataInit = new JSONObject();
						if(optionValues != null) {
							
							extraDataInit.put("cid", String.valueOf(((FormField2) questions.get(x)).getId()));
							extraDataInit.put("point", 0);
						
						}
						
						// The null check comes first, so the cast and equals are only reached for
						// a present value. "0" is taken as nothing chosen and leaves the entry at
						// 0 points.
						if(selectValues.get(String.valueOf(((FormField2) questions.get(x)).getId())) != null && !selectValues.isEmpty() && !((String) selectValues.get(String.valueOf(((FormField2) questions.get(x)).getId()))).equals("0")) {
							String text = (String) selectValues.get(String.valueOf(((FormField2) questions.get(x)).getId()));
							
							if(optionValues != null) {
								extraDataInit.put("point", 0);
								for(int i = 0; i < optionValues.size(); i++) {
									if(String.valueOf(((PointRule) optionValues.get(i)).getOptionId()).equalsIgnoreCase(text)) {
										extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
										extraDataInit.put("option_id", ((PointRule) optionValues.get(i)).getOptionId());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(((FormField2) questions.get(x)).getId());
										pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
										pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} 
								}
							}
							
						}
						
						// An entry is only added when the field has rules, even though one is
						// built either way.
						if(optionValues != null)
							extraData.put(extraDataInit);
						
					} else if(((FormField2) questions.get(x)).getType().equalsIgnoreCase("textarea")) {
						String text = ((EditText)textFields.get(y)).getText().toString().trim();
						ArrayList optionValues = (ArrayList) formValues.get(((FormField2) questions.get(x)).getId());
						
						if(optionValues != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(((FormField2) questions.get(x)).getId()));
							extraDataInit.put("point", 0);
							
							if(!text.isEmpty()) {
								for(int i = 0; i < optionValues.size(); i++) {
									if(text.equalsIgnoreCase(((PointRule) optionValues.get(i)).getValue())) {
										extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(((FormField2) questions.get(x)).getId());
										pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
										pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									}
								}
							}
							
							extraData.put(extraDataInit);
						}
						
						y++;
					} else if(((FormField2) questions.get(x)).getType().equalsIgnoreCase("select") && ((FormField2) questions.get(x)).isMultiple()) {
						ArrayList optionValues = (ArrayList) formValues.get(((FormField2) questions.get(x)).getId());
						
						JSONObject extraDataInit = new JSONObject();
						if(optionValues != null) {
							
							extraDataInit.put("cid", String.valueOf(((FormField2) questions.get(x)).getId()));
							extraDataInit.put("point",0);
						
						}
						
						LinkedHashMap selAnswers = (LinkedHashMap) multiSelectAnswers.get(String.valueOf(((FormField2) questions.get(x)).getId()));
						
						if(selAnswers != null && !selAnswers.isEmpty() && optionValues != null) {
							// A key is stored as a point record with the rule's points when it
							// matches a rule's option id. When no rule matches, a 0-point record
							// is stored once the last rule has been checked.
							for(Object key : selAnswers.keySet()) {
								
								// the selected keys are option ids and must be numeric
								Integer.parseInt((String) key);
								
								for(int i = 0; i < optionValues.size(); i++) {
									
										if(String.valueOf(((PointRule) optionValues.get(i)).getOptionId()).equalsIgnoreCase((String) key)) {
											System.out.println(String.valueOf(((PointRule) optionValues.get(i)).getOptionId()));
											System.out.println((String) key);
											
											PointRule pointData = new PointRule();
											pointData.setFormId(Integer.parseInt(cfid));
											pointData.setEntryId(id);
											pointData.setFieldId(((FormField2) questions.get(x)).getId());
											pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
											pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
											
											pointRules.add(pointData);
											
											JSONObject data = new JSONObject();
											data.put("cid", String.valueOf(((FormField2) questions.get(x)).getId()));
											data.put("point", ((PointRule) optionValues.get(i)).getPoint());
											data.put("option_id", ((PointRule) optionValues.get(i)).getOptionId());
											
											// Repeated calls still add a PointRule to the returned
											// list, but the metadata key keeps extraData, and so
											// the total, from counting the same option twice.
											String metod = ((FormField2) questions.get(x)).getId() +  "-" + ((PointRule) optionValues.get(i)).getOptionId();
											if(!metadata.containsKey(metod)){
												extraData.put(data);
												metadata.put(metod, data);	
											}
											break;
										} else {
											// The zero-point entry takes the option id and
											// condition type of the last rule, not of the selected
											// key. Two unmatched keys therefore share one metadata
											// key, and only the first reaches extraData.
											if(i == (optionValues.size() - 1)) {
												PointRule pointData = new PointRule();
												pointData.setFormId(Integer.parseInt(cfid));
												pointData.setEntryId(id);
												pointData.setFieldId(((FormField2) questions.get(x)).getId());
												pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
												pointData.setPoint(0.0F);
												
												pointRules.add(pointData);
												
												JSONObject data = new JSONObject();
												data.put("cid", String.valueOf(((FormField2) questions.get(x)).getId()));
												data.put("point", 0);
												data.put("option_id", ((PointRule) optionValues.get(i)).getOptionId());
												
												String metod = ((FormField2) questions.get(x)).getId() +  "-" + ((PointRule) optionValues.get(i)).getOptionId();
												if(!metadata.containsKey(metod)){
													extraData.put(data);
													metadata.put(metod, data);	
												}
											}
										} 

								}
							}	
						}
						
					} else if(((FormField2) questions.get(x)).getType().equalsIgnoreCase("date")) {
						ArrayList optionValues = (ArrayList) formValues.get(((FormField2) questions.get(x)).getId());
						
						JSONObject extraDataInit = new JSONObject();
						if(optionValues != null) {
							
							extraDataInit.put("cid", String.valueOf(((FormField2) questions.get(x)).getId()));
							extraDataInit.put("point", 0);
						
						}
						
						// The date and time rules compare the results of AppUtils.dateValue and
						// AppUtils.timeValue, applied to both the answer and the rule value. Any
						// exception those calls throw lands in the catch.
						if(dateValues.get(String.valueOf(((FormField2) questions.get(x)).getId())) != null && !((String) dateValues.get(String.valueOf(((FormField2) questions.get(x)).getId()))).isEmpty()) {
							
							String text = (String) dateValues.get(String.valueOf(((FormField2) questions.get(x)).getId()));
							if(text != null && !text.isEmpty() && optionValues != null) {
								for(int i = 0; i < optionValues.size(); i++) {
									if(((((PointRule) optionValues.get(i)).getOperator().equalsIgnoreCase("<")) && AppUtils.dateValue(text) < AppUtils.dateValue(((PointRule) optionValues.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(((FormField2) questions.get(x)).getId());
										pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
										pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if( ((((PointRule) optionValues.get(i)).getOperator().equalsIgnoreCase(">")) && AppUtils.dateValue(text) > AppUtils.dateValue(((PointRule) optionValues.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(((FormField2) questions.get(x)).getId());
										pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
										pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if(((((PointRule) optionValues.get(i)).getOperator().equalsIgnoreCase("=")) && AppUtils.dateValue(text) == AppUtils.dateValue(((PointRule) optionValues.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(((FormField2) questions.get(x)).getId());
										pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
										pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if( ((((PointRule) optionValues.get(i)).getOperator().equalsIgnoreCase("<=")) && AppUtils.dateValue(text) <= AppUtils.dateValue(((PointRule) optionValues.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(((FormField2) questions.get(x)).getId());
										pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
										pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if(((((PointRule) optionValues.get(i)).getOperator().equalsIgnoreCase(">=")) && AppUtils.dateValue(text) >= AppUtils.dateValue(((PointRule) optionValues.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(((FormField2) questions.get(x)).getId());
										pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
										pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									}
								}
							}
							
						}
						
						if(optionValues != null)
							extraData.put(extraDataInit);
						
					} else if(((FormField2) questions.get(x)).getType().equalsIgnoreCase("time")) {
						ArrayList optionValues = (ArrayList) formValues.get(((FormField2) questions.get(x)).getId());
						
						JSONObject extraDataInit = new JSONObject();
						if(optionValues != null) {
							
							extraDataInit.put("cid", String.valueOf(((FormField2) questions.get(x)).getId()));
							extraDataInit.put("point", 0);
						
						}
						
						if(timeValues.get(String.valueOf(((FormField2) questions.get(x)).getId())) != null && !((String) timeValues.get(String.valueOf(((FormField2) questions.get(x)).getId()))).isEmpty()) {
							
							String text = (String) timeValues.get(String.valueOf(((FormField2) questions.get(x)).getId()));
							if(text != null && !text.isEmpty() && optionValues != null) {
								for(int i = 0; i < optionValues.size(); i++) {
									if(((((PointRule) optionValues.get(i)).getOperator().equalsIgnoreCase("<")) && AppUtils.timeValue(text) < AppUtils.timeValue(((PointRule) optionValues.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(((FormField2) questions.get(x)).getId());
										pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
										pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if( ((((PointRule) optionValues.get(i)).getOperator().equalsIgnoreCase(">")) && AppUtils.timeValue(text) > AppUtils.timeValue(((PointRule) optionValues.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(((FormField2) questions.get(x)).getId());
										pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
										pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if(((((PointRule) optionValues.get(i)).getOperator().equalsIgnoreCase("=")) && AppUtils.timeValue(text) == AppUtils.timeValue(((PointRule) optionValues.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(((FormField2) questions.get(x)).getId());
										pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
										pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if( ((((PointRule) optionValues.get(i)).getOperator().equalsIgnoreCase("<=")) && AppUtils.timeValue(text) <= AppUtils.timeValue(((PointRule) optionValues.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(((FormField2) questions.get(x)).getId());
										pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
										pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if(((((PointRule) optionValues.get(i)).getOperator().equalsIgnoreCase(">=")) && AppUtils.timeValue(text) >= AppUtils.timeValue(((PointRule) optionValues.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(((FormField2) questions.get(x)).getId());
										pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
										pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} 
								}
							}
							
						}
						
						if(optionValues != null)
							extraData.put(extraDataInit);
						
					} else if(((FormField2) questions.get(x)).getType().equalsIgnoreCase("photo")) {
						
						// A photo counts as answered when its stored value is present and
						// non-empty.
						boolean newStatus = photoAnswers.get(((FormField2) questions.get(x)).getId()) != null && !((String) photoAnswers.get(((FormField2) questions.get(x)).getId())).isEmpty() ? true : false;
						
						ArrayList optionValues = (ArrayList) formValues.get(((FormField2) questions.get(x)).getId());
						
						if(optionValues != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(((FormField2) questions.get(x)).getId()));
							extraDataInit.put("point", 0);
							
							for(int i = 0; i < optionValues.size(); i++) {
								// Condition type 1 scores when the media is present, and type 2
								// scores when it is absent. Only type 1 stops the loop. Example:
								// with no photo and two type-2 rules worth 1 and 3, both go into
								// the returned list, but the entry keeps 3, the last one written.
								if( ((PointRule) optionValues.get(i)).getConditionType() == 1 && newStatus) {
									extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(((FormField2) questions.get(x)).getId());
									pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
									pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								} else if( ((PointRule) optionValues.get(i)).getConditionType() == 2 && !newStatus) {
									extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(((FormField2) questions.get(x)).getId());
									pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
									pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
									
									pointRules.add(pointData);
								} 
							}
							
							extraData.put(extraDataInit);
						}
						
					} else if(((FormField2) questions.get(x)).getType().equalsIgnoreCase("video")) {
						
						boolean newStatus = videoAnswers.get(((FormField2) questions.get(x)).getId()) != null && !((String) videoAnswers.get(((FormField2) questions.get(x)).getId())).isEmpty() ? true : false;
						
						ArrayList optionValues = (ArrayList) formValues.get(((FormField2) questions.get(x)).getId());
						
						if(optionValues != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(((FormField2) questions.get(x)).getId()));
							extraDataInit.put("point", 0);
							
							for(int i = 0; i < optionValues.size(); i++) {
								if( ((PointRule) optionValues.get(i)).getConditionType() == 1 && newStatus) {
									extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(((FormField2) questions.get(x)).getId());
									pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
									pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								} else if( ((PointRule) optionValues.get(i)).getConditionType() == 2 && !newStatus) {
									extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(((FormField2) questions.get(x)).getId());
									pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
									pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
									
									pointRules.add(pointData);
								} 
							}
							
							extraData.put(extraDataInit);
						}
						
					} else if(((FormField2) questions.get(x)).getType().equalsIgnoreCase("voice")) {
						
						boolean newStatus = voiceAnswers.get(((FormField2) questions.get(x)).getId()) != null && !((String) voiceAnswers.get(((FormField2) questions.get(x)).getId())).isEmpty() ? true : false;
						
						ArrayList optionValues = (ArrayList) formValues.get(((FormField2) questions.get(x)).getId());
						
						if(optionValues != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(((FormField2) questions.get(x)).getId()));
							extraDataInit.put("point", 0);
							
							for(int i = 0; i < optionValues.size(); i++) {
								if( ((PointRule) optionValues.get(i)).getConditionType() == 1 && newStatus) {
									extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(((FormField2) questions.get(x)).getId());
									pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
									pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								} else if( ((PointRule) optionValues.get(i)).getConditionType() == 2 && !newStatus) {
									extraDataInit.put("point", ((PointRule) optionValues.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(((FormField2) questions.get(x)).getId());
									pointData.setConditionType(((PointRule) optionValues.get(i)).getConditionType());
									pointData.setPoint(((PointRule) optionValues.get(i)).getPoint());
									
									pointRules.add(pointData);
								} 
							}
							
							extraData.put(extraDataInit);
						}
						
					}
				}
				
				System.out.println("Json form points saved data>>>>" + extraData.toString());
				
				// The total adds the "point" of every extraData entry, including entries left by
				// earlier calls. Example: entries of 2, 0 and 1.5 give elapsedPoints 3.5.
				double tot = 0.0;
				
				for(int i = 0; i < extraData.length(); i++) {
					JSONObject data = (JSONObject) extraData.get(i);
					tot+=data.getDouble("point");
				}

				elapsedPoints = tot;
				return pointRules;
			}
			return pointRules;
		} catch(Exception e) {
			e.printStackTrace();
			
			System.out.println("Crashed form points saved data>>>>" + e.getMessage());
			
			// The failure is reported to Analytics as non-fatal, so the screen goes on. tracker
			// must already be set, or this line throws from inside the catch.
			tracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new StandardExceptionParser(getApplicationContext(), null)
									.getDescription(Thread.currentThread().getName(), e))
							.setFatal(false)
							.build());
			return pointRules;
		}
		
	}

}
