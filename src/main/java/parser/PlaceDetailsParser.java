package parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Place Details response into a one-element list whose map has the keys "lat" and
 * "lng" (as text) and "formatted_address".
 */
public class PlaceDetailsParser {

    public List<HashMap<String, String>> parse(JSONObject json) throws JSONException {
        JSONObject result = json.getJSONObject("result");
        JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
        HashMap<String, String> place = new HashMap<String, String>();
        place.put("lat", String.valueOf(location.getDouble("lat")));
        place.put("lng", String.valueOf(location.getDouble("lng")));
        place.put("formatted_address", result.getString("formatted_address"));
        List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
        places.add(place);
        return places;
    }
}
