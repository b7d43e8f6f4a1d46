/*
 * Builds an Apache HttpClient request for one of four methods, sends it synchronously, and keeps
 * the outcome in instance fields. execute picks the request type and copies headers onto it after
 * appending a form Content-type entry. It attaches params as a form or JSON body, then calls
 * sendRequest, which stores the status code, reason phrase and body text produced by readStream.
 * Callers read the results through the getters after execute returns. Exceptions are logged rather
 * than thrown, so a failed call leaves the previous values in place.
 */
package api;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpRequestClient {

    public enum HttpMethod {
        GET, POST, DELETE,POST_FILE
    }

    /**
     * Stays 0 until a response arrives; it is not reset between calls.
     */
    private int statusCode = 0;
    private String reasonPhrase = "";
    /**
     * Only overwritten when a response carries an entity, so a body-less response leaves the prior
     * body here.
     */
    private String responseBody = "";

    public HttpRequestClient() {
    }

    /**
     * Elements of both lists are cast to NameValuePair; any other element type throws
     * ClassCastException, which the catch below swallows. The caller's headers list is modified,
     * gaining one Content-type entry per call, so reusing one list across calls accumulates
     * duplicates.
     */
    public void execute(HttpMethod httpMethod, String url, ArrayList headers,
                        ArrayList params) {
        try {
            HttpUriRequest request = null;
            switch (httpMethod) {
                case GET:
                    request = new HttpGet(url);

                    if (headers != null) {
                        headers = addContentTypeHeader(headers);
                        for (Object header : headers) {
                            NameValuePair nameValuePair = (NameValuePair) header;
                            ((HttpGet) request).addHeader(nameValuePair.getName(),
                                    nameValuePair.getValue());
                        }
                    }
                    sendRequest(request, url);
                    break;
                case POST:
                    request = new HttpPost(url);
                    if (headers != null) {
                        headers = addContentTypeHeader(headers);
                        for (Object header1 : headers) {
                            NameValuePair nameValuePair = (NameValuePair) header1;
                            ((HttpPost) request).addHeader(nameValuePair.getName(),
                                    nameValuePair.getValue());
                        }
                    }

                    // Encodes params as a UTF-8 form body, e.g. a=1 and b=x y become a=1&b=x+y.
                    if (params != null) {
                        ((HttpPost) request).setEntity(new UrlEncodedFormEntity(
                                params, HTTP.UTF_8));
                    }
                    sendRequest(request, url);
                    break;
                case DELETE:
                    request = new HttpDelete(url);

                    if (headers != null) {
                        headers = addContentTypeHeader(headers);
                        for (Object header1 : headers) {
                            NameValuePair nameValuePair = (NameValuePair) header1;
                            ((HttpDelete) request).addHeader(nameValuePair.getName(),
                                    nameValuePair.getValue());
                        }
                    }
                    sendRequest(request, url);
                    break;
                case POST_FILE:
                    request = new HttpPost(url);
                    if (headers != null) {
                        headers = addContentTypeHeader(headers);
                        for (Object header1 : headers) {
                            NameValuePair nameValuePair = (NameValuePair) header1;
                            ((HttpPost) request).addHeader(nameValuePair.getName(),
                                    nameValuePair.getValue());
                        }
                    }

                    // Each pair becomes a JSON string property; a repeated name keeps only its
                    // last value, e.g. a=1, b=2, a=3 sends keys a with "3" and b with "2".
                    if (params != null) {


                        JSONObject jsonObjSend = new JSONObject();
                        for (Object param : params) {
                            NameValuePair p = (NameValuePair) param;
                            jsonObjSend.put(p.getName(),p.getValue());
                        }

                        // The setHeader calls below replace the first header named Content-type,
                        // which may be the form value added from headers, so the JSON type is what
                        // the server sees for it.
                        StringEntity se = new StringEntity(jsonObjSend.toString(), HTTP.UTF_8);

                        // send the parameters as a JSON body
                        se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                        ((HttpPost) request).setHeader("Content-type", "application/json");
                        ((HttpPost) request).setHeader("Accept", "application/json");
                        ((HttpPost) request).setEntity(se);

                    }
                    sendRequest(request, url);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("Error Calling services", e.getMessage());
        }
    }

    //get the response body message
    public String getResponseBody() {
        return responseBody;
    }

    //get status of request function
    public int getStatusCode() {
        return statusCode;

    }

    /**
     * Appends to and returns the same list rather than a copy, which is why the caller's list
     * grows.
     */
    private ArrayList addContentTypeHeader(ArrayList headers) {
        ArrayList newHeaders = headers;
        newHeaders.add(new BasicNameValuePair("Content-type",
                "application/x-www-form-urlencoded"));

        return newHeaders;
    }

    /**
     * Each call builds a new client configured with a 30000 ms limit on establishing the
     * connection; no read timeout is set here, so that one keeps the library default.
     */
    private void sendRequest(HttpUriRequest request, String url) {
        HttpParams httpParameters = new BasicHttpParams();
// Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);

        HttpClient client = new DefaultHttpClient(httpParameters);

        try {
            HttpResponse response = client.execute(request);

            // Status and reason are stored before the body is read, so a failure while reading
            // leaves them updated but responseBody holding the previous call's text.
            statusCode = response.getStatusLine().getStatusCode();
            reasonPhrase = response.getStatusLine().getReasonPhrase();

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream instream = entity.getContent();
                responseBody = readStream(instream);
                instream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads with the platform default charset and ends every line with a newline, so "a\r\nb"
     * becomes "a\nb\n". On an IOException it returns whatever lines were read before the failure.
     */
    private static String readStream(InputStream is) {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder total = new StringBuilder();
        try {
            while ((line = rd.readLine()) != null) {
                total.append(line + "\n");
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return total.toString();
    }

    /**
     * Holds the status line text of the last response, such as "Not Found" alongside 404, or ""
     * before any response.
     */
    public String getReasonPhrase() {
        return reasonPhrase;
    }


}
