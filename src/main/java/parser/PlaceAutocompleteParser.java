/*
 * Turns the JSON predictions array into a list of string maps, one per prediction, in array order.
 */
package parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Places Autocomplete response into one map per prediction with the keys
 * "description" and "reference".
 */
public class PlaceAutocompleteParser {

    /**
     * getJSONArray and getString throw JSONException when a key is missing, so one prediction
     * without description or reference aborts the whole parse; an empty predictions array yields
     * an empty list.
     */
    public List<HashMap<String, String>> parse(JSONObject json) throws JSONException {
        JSONArray predictions = json.getJSONArray("predictions");
        List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < predictions.length(); i++) {
            JSONObject prediction = predictions.getJSONObject(i);
            HashMap<String, String> place = new HashMap<String, String>();
            place.put("description", prediction.getString("description"));
            place.put("reference", prediction.getString("reference"));
            places.add(place);
        }
        return places;
    }
}
