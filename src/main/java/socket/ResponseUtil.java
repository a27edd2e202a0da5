package socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the router's reply lines, "/Name,{json}": the request's path, a comma, then a JSON object.
 */
public class ResponseUtil {

    public static boolean isResponseOf(String content, String path) {
        return content != null && content.startsWith(path + ",");
    }

    /**
     * The JSON object after the first comma.
     */
    public static JSONObject parseJson(String content) throws JSONException {
        return new JSONObject(content.substring(content.indexOf(',') + 1));
    }
}
