package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** A member-service answer: its status and body. */
public final class HttpResponse {
    public final int status;
    public final String body;

    public HttpResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }

    /** The body as a JSON object, or null when it is none. */
    public final JSONObject json() {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The service's error code ("error" or "error.code"), or "". */
    public final String errorCode() {
        JSONObject json = json();
        if (json == null) {
            return "";
        }
        JSONObject error = json.optJSONObject("error");
        return error != null ? error.optString("code") : json.optString("error");
    }
}
