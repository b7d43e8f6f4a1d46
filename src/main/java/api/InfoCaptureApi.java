package api;

import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import api.HttpRequestClient.HttpMethod;

/**
 * Holds only static request helpers and is never instantiated. Every method follows the same
 * order: build the header and parameter lists, run one request on a new HttpRequestClient, then
 * read the reason phrase, body and status from that same client. Because each call uses its own
 * client, calls share no connection state; the only state they share is lastResponseCode.
 */
public abstract class InfoCaptureApi {
	
	/**
	 * Every path below is appended with a leading slash, as in BASE_URL + "/user_profile", so this
	 * value must not end with "/". Methods that take an endpoint_url or baseUrl argument do not
	 * use it.
	 */
	private static final String BASE_URL = "https://apps.company.example/infocapture";
	
	/**
	 * Returns given unchanged unless the system property infocapture.server is set (for example
	 * "http://127.0.0.1:8123"); then its scheme and host (and port) are replaced by that value and
	 * the path and query are kept. It is read on every call.
	 */
	public static String url(String given) {
		String server = System.getProperty("infocapture.server");
		if (server == null) {
			return given;
		}
		int slash = given.indexOf('/', given.indexOf("://") + 3);
		return server + (slash < 0 ? "" : given.substring(slash));
	}
	
	/**
	 * The response code of the last API call, as text.<br>
	 * If no API calls have been made, it is null.
	 */
	public static String lastResponseCode;
	
	
	/**
	 * Posts file_path as a form parameter to html_session/retrieve. The session cookie and CSRF
	 * token travel as headers. Returns the response body whatever the status; check
	 * lastResponseCode to tell success from an error body.
	 */
	public static String retrieveHtmlSession(String session_id, String csrf_token, String file_path){		
		//Create the input parameters
		ArrayList<NameValuePair> post_params = new ArrayList<NameValuePair>();
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();


		// session_id is sent as the whole Cookie header value exactly as given, so the caller must
		// pass it already in the form the server expects. The CSRF header is added in the same way
		// in every authenticated method below.
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		post_params.add(new BasicNameValuePair("file_path", file_path));			
		
		//Executing the request 
		HttpRequestClient client = new HttpRequestClient();
		// A failure inside execute is only printed here. The method then reads whatever body and
		// status the client holds, so callers learn about failure from the return value and
		// lastResponseCode, never from an exception.
		try {
			client.execute(HttpMethod.POST, url(BASE_URL) + "/html_session/retrieve", headers,post_params);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		// This overwrites the shared static on every call, whatever the outcome. A status of 404
		// is stored as "404". Read it straight after the call whose status you need, because the
		// next call to any method here replaces it.
		lastResponseCode = responseCode + "";
		
		return response;
		
	}
	
	
	/**
	 * Posts username and password to a caller-supplied endpoint_url rather than to BASE_URL. No
	 * Cookie or CSRF header is sent, so this call works before any session exists.
	 */
	public static String login(String username, String password, String endpoint_url){	
		//Create the input parameters
		ArrayList<NameValuePair> post_params = new ArrayList<NameValuePair>();
		post_params.add(new BasicNameValuePair("username", username));
		post_params.add(new BasicNameValuePair("password", password));	
		
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			// Null headers means only the client's own default headers go out with this request.
			client.execute(HttpMethod.POST, endpoint_url, null, post_params);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		
		
		lastResponseCode = responseCode + "";
		
		return response;
		
	}
	
	
	/**
	 * Fetches form rules with the path segment fixed at 0. Callers cannot choose the id here.
	 */
	public static String getFormRules(String session_id, String csrf_token){		
		//Create the input parameters
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();


		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		
		
		//Executing the request 
		HttpRequestClient client = new HttpRequestClient();
		try {
			// The trailing "/0" is part of the fixed path and is sent as-is on every call.
			client.execute(HttpMethod.GET, url(BASE_URL) + "/form_rules/0", headers,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		
		return response;
		
	}
	
	
	
	
	/**
	 * form_entry_id is joined into the path by string concatenation. A null Integer therefore
	 * becomes the text "null", giving ".../pull_answers/null" rather than an exception.
	 */
	public static String pullAnswers(String session_id, String csrf_token,Integer form_entry_id){
		String URL = url(BASE_URL) + "/pull_answers/" + form_entry_id;
		
		//Create the input parameters
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	/**
	 * This method logs the reason phrase and status through android.util.Log at verbose level,
	 * while the other methods print to standard output. The request itself follows the same
	 * pattern as the rest.
	 */
	public static String getNode(String session_id, String csrf_token,Integer node_id){
		String URL = url(BASE_URL) + "/node/" + node_id;
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		
		Log.v("Message Code :",message);
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		Log.v("Message Code :",responseCode+"");		
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	
	/**
	 * since goes into the path without URL encoding, so a value containing "/" or "?" changes
	 * the requested path. The same holds for every String segment appended below.
	 */
	public static String pullAccountsFieldsData(String session_id, String csrf_token, String since){
		String URL = url(BASE_URL) + "/pull_accounts_fields_data/" + since;
		
		//Create the input parameters
		
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
		
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		
		
		
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	/**
	 * Returns the profile body for the current session. The reason phrase is read but not printed
	 * here; the status is still stored in lastResponseCode.
	 */
	public static String getUserProfile(String session_id, String csrf_token)
	{
			
				//Create the input parameters
				ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

				headers.add(new BasicNameValuePair("Cookie", session_id));
				headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
				
				//Executing the request 
				HttpRequestClient client = new HttpRequestClient();
				try {
					client.execute(HttpMethod.GET, url(BASE_URL) + "/user_profile", headers,
							null);
				} catch (Exception e) {
					e.printStackTrace();
				}		

				//Process the response and return the outcome
				String response = client.getResponseBody();
				int responseCode = client.getStatusCode();
				lastResponseCode = responseCode + "";
						
				return response;
				
		
		
		
	}
	
	
	/**
	 * Like login, this posts to a caller-supplied URL with no session headers and sends only the
	 * username field.
	 */
	public static String submitUsername(String username, String endpoint_url){		
		
		//Create the input parameters
		ArrayList<NameValuePair> post_params = new ArrayList<NameValuePair>();
		post_params.add(new BasicNameValuePair("username", username));
		
		
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.POST, endpoint_url, null, post_params);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	/**
	 * GET certificate_templates/{since}. The body is returned whatever the status.
	 */
	public static String getCertificateTemplate(String session_id, String csrf_token, String since){
		String URL = url(BASE_URL) + "/certificate_templates/" + since;
		
		//Create the input parameters
		
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
		
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		
		
		
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	public static String pullCodeAttribute(String session_id, String csrf_token,String since){
		String URL = url(BASE_URL) + "/pull_code_attribute/" + since;
		
		//Create the input parameters
		
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	public static String pullCodeAttributeValue(String session_id, String csrf_token,String since){
		String URL = url(BASE_URL) + "/pull_code_attribute_value/" + since;
		
		//Create the input parameters
		
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	/**
	 * The full URL is printed before the request is sent, so it appears even when execute fails.
	 */
	public static String pullChannels(String session_id, String csrf_token,String since){
		
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/pull_channels/" + since;
		System.out.println("channel url "+URL);
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	

	/**
	 * {@link InfoCaptureApi#deletePushNotification(String, String, String)}
	 * 
	 * This API method is used to delete a push notification.
	 *
	 * @param session_id
	 * @param csrf_token
	 * @param push_id
	 * @return The response body
	 */
	
	public static String deletePushNotification(String session_id, String csrf_token,String push_id){
		
	//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
	
			
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/push_notifications/" + push_id;
			
			//Executing the request
			HttpRequestClient client = new HttpRequestClient();
			try {
			// DELETE is sent with a null parameter list, so the push_id in the path is the only
			// identifier the server receives.
			client.execute(HttpMethod.DELETE, URL, headers,null);
			} catch (Exception e) {
			e.printStackTrace();
			}		
			
			//Process the response and return the outcome
			String message = client.getReasonPhrase();
			String response = client.getResponseBody();
			int responseCode = client.getStatusCode();
			System.out.println("push delete>>"+message);
			lastResponseCode = responseCode + "";
			
			return response;
			
			}
	
	
	public static String getFormPoints(String session_id, String csrf_token,String since){
		
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/form_points/" + since;
		
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	public static String pullLeadsActions(String session_id, String csrf_token,String since){
		
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/pull_leads_actions/" + since;
		
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	public static String getLeadConfig(String session_id, String csrf_token,String since){
		
		
		//Create the input parameters
		
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/lead_config/" + since;
		
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	
	
	public static String getLeadData(String session_id, String csrf_token,String since ){
		
		
		//Create the input parameters
		
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/lead_data/" + since ;
		
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	
	
	public static String  getUserLeaderboardData(String session_id, String csrf_token,String groupId ){
		
		
		//Create the input parameters
		
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/user_leaderboard_data/" + groupId ;
		
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	
	
	
	
	public static String  pullLeadsFieldsData(String session_id, String csrf_token,String since ){
		
		
		//Create the input parameters

		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
		
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/pull_leads_fields_data/" + since ;


	//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	public static String  pullLeadsField(String session_id, String csrf_token,String since ){		
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/pull_leads_field/" + since ;

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	public static String  getTrainingScore(String session_id, String csrf_token,String since ){		
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/training_score/" + since ;

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	public static String  getLtiScore(String session_id, String csrf_token,String since ){		
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/lti_score/" + since ;

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	
	public static String  getQuizScore(String session_id, String csrf_token,String since ){		
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/quiz_score/" + since ;

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	public static String  getScormScore(String session_id, String csrf_token,String since ){		
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/scorm_score/" + since ;

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	public static String  getReportList(String session_id, String csrf_token,String since ){		
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/report_list/" + since ;

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	public static String  getFormWeight(String session_id, String csrf_token,String since ){		
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/form_weight/" + since ;

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	
	public static String  pullRewards(String session_id, String csrf_token,String since){		
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/pull_rewards/" + since ;


		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	public static String fetchTaxonomy(String session_id, String csrf_token,String since ){
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/taxonomy_fetch/" + since ;

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	/**
	 * {@link InfoCaptureApi#registerPushToken(String, String, String, String)}
	 *
	 * This API method is used to register the push token.
	 *
	 * @param session_id  Value of the "Cookie" header.
	 * @param csrf_token  Value of the "X-CSRF-Token" header.
	 * @param baseUrl base url of the endpoint
	 * @param token push token
	 * @return The response body
	 */
	public static String registerPushToken(String session_id, String csrf_token, String baseUrl, String token ) {

		// No separator is inserted, so baseUrl must end with "/". For example, "x/" gives
		// "x/push_notifications", while "x" would give "xpush_notifications".
		String URL = baseUrl + "push_notifications";

		//Create the input parameters
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		params.add(new BasicNameValuePair("token", token));
		// The type value is always the literal "android", whatever device token is passed.
		params.add(new BasicNameValuePair("type", "android"));

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.POST, URL, headers, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Process the response and return the outcome
		String response = client.getResponseBody();
		// The response is read before the status here, and no reason phrase is read. Order does
		// not matter because both come from the completed client.
		System.out.println("callWebServicesTopushNotification response :" + response);
		int responseCode = client.getStatusCode();
		System.out.println("callWebServicesTopushNotification responseCode :" + responseCode);
		lastResponseCode = responseCode + "";
		return response;
	}
	
	
	/**
	 * This API method is used for uploading a profile picture.
	 *
	 * @param file the file content to upload.
	 * @param file_ext file extension.
	 * @return The response body
	 */
	
	public static String uploadProfilePicture(String file, String file_ext, String session_id, String csrf_token ) {
		//Create the input parameters
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		// The whole file content travels as one form parameter string named "file", alongside its
		// extension, so memory use grows with the file size.
		params.add(new BasicNameValuePair("file", file));
		params.add(new BasicNameValuePair("file_ext", file_ext));

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.POST,  url(BASE_URL) + "/file_upload/upload_profile_picture", headers, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		System.out.println("callFileUploadWebservice message :" + message);
		String response = client.getResponseBody();
		System.out.println("callFileUploadWebservice response :" + response);
		int responseCode = client.getStatusCode();
		System.out.println("callFileUploadWebservice responseCode :" + responseCode);
		lastResponseCode = responseCode + "";
		return response;
	}	
	
	
	/**
	 * This API method is used for retrieving firebase token.
	 *
	 * @param session_id  Value of the "Cookie" header.
	 * @param csrf_token  Value of the "X-CSRF-Token" header.
	 * @param baseUrl base url of the endpoint
	 * @param path path appended to the base url
	 * @return The response body
	 */
	public static String getFirebaseToken(String session_id, String csrf_token, String baseUrl, String path ) {

		// baseUrl and path are concatenated verbatim. The caller supplies any "/" between them,
		// and there is no BASE_URL fallback.
		String URL = baseUrl + path;

		//Create the input parameters
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Process the response and return the outcome
		String response = client.getResponseBody();
		System.out.println("callWebServicesToGetFirebaseToken response :" + response);
		int responseCode = client.getStatusCode();
		System.out.println("callWebServicesToGetFirebaseToken responseCode :" + responseCode);
		lastResponseCode = responseCode + "";
		return response;
	}
	
		
	
	/**
	 * Same null rule as pullAnswers: a null question_id yields ".../pull_question/null".
	 */
	public static String pullQuestion(String session_id, String csrf_token,Integer question_id){
		String URL = url(BASE_URL) + "/pull_question/" + question_id;
		
		//Create the input parameters
		
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	/**
	 * GET pull_accounts_field/{since}: the account fields changed since the given time. Like
	 * pullAccountsFieldsData, it takes a last-pulled time, not an id.
	 */
	public static String pullAccountsField(String session_id, String csrf_token, String since){		
		
		//Create the input parameters
		
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/pull_accounts_field/" + since;
	

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	
	/**
	 * The path order is module first, then account. Swapping the arguments requests a different
	 * resource without any error.
	 */
	public static String getModuleCertificate(String session_id, String csrf_token,String module_id,String account_id ){
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		// For module "7" and account "3" this builds BASE_URL + "/module_certificate/7/3".
		String URL = url(BASE_URL) + "/module_certificate/" + module_id + "/" + account_id ;

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	/**
	 * Sends only a file name under the key "fileName", not file content. The key differs from the
	 * "file" key used by uploadProfilePicture, and the endpoint is file_path/upload.
	 */
	public static String uploadFilePath(String fileName, String file_ext, String session_id, String csrf_token ){
		//Create the input parameters
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		params.add(new BasicNameValuePair("fileName", fileName));
		params.add(new BasicNameValuePair("file_ext", file_ext));



		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.POST, url(BASE_URL) + "/file_path/upload", headers, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		System.out.println("callFileUploadWebservice message :" + message);
		String response = client.getResponseBody();
		System.out.println("callFileUploadWebservice response :" + response);
		int responseCode = client.getStatusCode();
		System.out.println("callFileUploadWebservice responseCode :" + responseCode);
		lastResponseCode = responseCode + "";
		return response;
	}
	
	
	/**
	 * Same argument order and path shape as getModuleCertificate, but under badge_certificate.
	 */
	public static String getBadgeCertificate(String session_id, String csrf_token,String module_id,String account_id ){
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/badge_certificate/" + module_id + "/" + account_id ;

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	
	/**
	 * Fetches the chat profile for the current session. The body is returned unfiltered, even when
	 * the status is not 200.
	 */
	public static String getChatProfile(String session_id, String csrf_token)
	{
			
				//Create the input parameters
				ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

				headers.add(new BasicNameValuePair("Cookie", session_id));
				headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
				
				//Executing the request 
				HttpRequestClient client = new HttpRequestClient();
				try {
					client.execute(HttpMethod.GET, url(BASE_URL) + "/chat_profile", headers,
							null);
				} catch (Exception e) {
					e.printStackTrace();
				}		

				//Process the response and return the outcome
				String message = client.getReasonPhrase();
				
				String response = client.getResponseBody();
				int responseCode = client.getStatusCode();
				System.out.println(message);
				lastResponseCode = responseCode + "";
						
				return response;
				
		
		
		
	}
	
	public static String getBadgeModules(String session_id, String csrf_token,String since ){
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/badge_modules/" + since;

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	
	public static String  pullAccounts(String session_id, String csrf_token,String since ){		
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		// since is the only segment after pull_accounts. An empty string yields a path
		// ending in "/pull_accounts/".
		String URL = url(BASE_URL) + "/pull_accounts/" + since ;


		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	public static String getBadgesList(String session_id, String csrf_token,String since ){
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + "/badges_list/" + since;

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	
	
	
	/**
	 * Unlike most methods here, this returns an empty string for any status other than 200, so an
	 * error body never reaches the caller.
	 */
	public static String getAppProfile(String session_id, String csrf_token)
	{
			
				//Create the input parameters
				ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

				headers.add(new BasicNameValuePair("Cookie", session_id));
				headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
				
				//Executing the request 
				HttpRequestClient client = new HttpRequestClient();
				try {
					client.execute(HttpMethod.GET, url(BASE_URL) + "/app_profile", headers,
							null);
				} catch (Exception e) {
					e.printStackTrace();
				}		

				//Process the response and return the outcome
				String response = client.getResponseBody();
				int responseCode = client.getStatusCode();
						
					//Only a 200 response returns the body
					if (responseCode != 200) {
					response = "";
				}
					// The real status is still stored. A caller seeing "" can check
					// lastResponseCode to tell a non-200 reply from a 200 with an empty body.
					lastResponseCode = responseCode + "";	
				return response;
				
		
		
		
	}

	
	
	
	public static String getInstantAlertManager(String session_id, String csrf_token)
	{
			
				//Create the input parameters
				ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

				headers.add(new BasicNameValuePair("Cookie", session_id));
				headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
				
				//Executing the request 
				HttpRequestClient client = new HttpRequestClient();
				try {
					// The trailing "/0" is fixed in the path, as in getFormRules.
					client.execute(HttpMethod.GET, url(BASE_URL) + "/instant_alert_manager/0", headers,
							null);
				} catch (Exception e) {
					e.printStackTrace();
				}		

				//Process the response and return the outcome
				String message = client.getReasonPhrase();
				
				String response = client.getResponseBody();
				int responseCode = client.getStatusCode();
				System.out.println(message);
				lastResponseCode = responseCode + "";
						
				return response;
				
		
		
		
	}
	
	
	
	
	
	
	//apk_version
	
	public static String getApkVersion(String session_id, String csrf_token,int version){		
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		// version is an int, so the segment is always numeric. For example, 42 gives BASE_URL +
		// "/apk_version/42".
		String URL = url(BASE_URL) + "/apk_version/" + String.valueOf(version);
		System.out.println("apk url"+URL);
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		return response;
		
	}
	
	
	
	
	
	
	/**
	 * Posts file_path as a form parameter to file_s3/cloud_path with the session headers. The body
	 * is returned whatever the status.
	 */
	public static String uploadToCloudPath(String session_id, String csrf_token, String file_path){
		//Create the input parameters
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		params.add(new BasicNameValuePair("file_path", file_path));			


		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			// The request goes out as a POST even though only a path value is sent, so the
			// parameter reaches the server in the request body rather than in the URL.
			client.execute(HttpMethod.POST,url(BASE_URL) + "/file_s3/cloud_path", headers,params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Process the response and return the outcome
		String message = client.getReasonPhrase();
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
		System.out.println(message);
		lastResponseCode = responseCode + "";
		
		return response;
	}
	
	
	
	/**
	 * Builds a five-segment path in a fixed order: channelId, page, pageSize, sortType, search.
	 * Only a 200 reply returns the body.
	 */
	public static String getBatchModules(String session_id, String csrf_token,String channelId, int page, int pageSize, int sortType, String search ){
		
		//Create the input parameters
	
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		
				
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		// For channel "b1", page 5, pageSize 2, sortType 1 and search "open" this gives
		// BASE_URL + "/batch_modules/b1/5/2/1/open". A null channelId or search becomes the text
		// "null" in its segment.
		String URL = url(BASE_URL) + "/batch_modules/" + channelId + "/" +page + "/" +pageSize + "/" +sortType + "/" +search;
		System.out.println("url>>>>"+URL);
		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}		

		//Process the response and return the outcome
		String response = client.getResponseBody();
		int responseCode = client.getStatusCode();
				
					//Only a 200 response returns the body
					if (responseCode != 200) {
					// A non-200 reply yields "", as in getAppProfile. lastResponseCode below still
					// records the actual status.
					response = "";
				}
					
					lastResponseCode = responseCode + "";
					return response;
		
		
		
	}

	/**
	 * GET /pull_modules/{since}: the modules changed since the given time ("0" for all).
	 */
	public static String pullModules(String session_id, String csrf_token, String since){
		return pullSince(session_id, csrf_token, "/pull_modules/", since);
	}

	/**
	 * GET /pull_module_documents/{since}: the module documents (with the customer-share flag) changed since the given time ("0" for all).
	 */
	public static String pullModuleDocuments(String session_id, String csrf_token, String since){
		return pullSince(session_id, csrf_token, "/pull_module_documents/", since);
	}

	/**
	 * GET /pull_webinars/{since}: the live trainings (webinars) changed since the given time ("0" for all).
	 */
	public static String pullWebinars(String session_id, String csrf_token, String since){
		return pullSince(session_id, csrf_token, "/pull_webinars/", since);
	}

	/**
	 * GET /pull_quizzes/{since}: the quizzes changed since the given time ("0" for all), as
	 * {quiz_header, quiz_questions, quiz_options}.
	 */
	public static String pullQuizzes(String session_id, String csrf_token, String since){
		return pullSince(session_id, csrf_token, "/pull_quizzes/", since);
	}

	/**
	 * GET /pull_polls/{since}: the polls changed since the given time ("0" for all), as
	 * {poll_questions, poll_options}.
	 */
	public static String pullPolls(String session_id, String csrf_token, String since){
		return pullSince(session_id, csrf_token, "/pull_polls/", since);
	}

	/**
	 * GET /pull_showcases/{since}: the contests changed since the given time ("0" for all), as
	 * {showcase_config, showcase_submissions, showcase_votes}.
	 */
	public static String pullShowcases(String session_id, String csrf_token, String since){
		return pullSince(session_id, csrf_token, "/pull_showcases/", since);
	}

	/**
	 * GET /document_metrics/{since}: the user's document metrics (viewed, liked) per module
	 * document changed since the given time ("0" for all).
	 */
	public static String pullDocumentMetrics(String session_id, String csrf_token, String since){
		return pullSince(session_id, csrf_token, "/document_metrics/", since);
	}

	private static String pullSince(String session_id, String csrf_token, String path, String since){
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		headers.add(new BasicNameValuePair("Cookie", session_id));
		headers.add(new BasicNameValuePair("X-CSRF-Token", csrf_token));
		String URL = url(BASE_URL) + path + since;

		//Executing the request
		HttpRequestClient client = new HttpRequestClient();
		try {
			client.execute(HttpMethod.GET, URL, headers,null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Process the response and return the outcome
		String response = client.getResponseBody();
		lastResponseCode = client.getStatusCode() + "";
		return response;
	}

}
