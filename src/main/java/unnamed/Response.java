package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply: the HTTP outcome, the body as text (or bytes for a download) and, for the API's
 * JSON replies, the parsed object. The API answers {"success":1|0,"message":"...", ...}.
 */
public class Response {
    private int statusCode;
    private String body;
    private byte[] bytes;
    private String errorMessage;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public Response setBody(String body) {
        this.body = body;
        return this;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** The parsed JSON body, or null when the body is not a JSON object. */
    public JSONObject getJson() {
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    /** True for a 2xx reply whose JSON, if any, does not say success 0. */
    public boolean isSuccessful() {
        if (statusCode < 200 || statusCode > 299) {
            return false;
        }
        JSONObject json = getJson();
        return json == null || json.optInt("success", 1) != 0;
    }

    /** The server's message, or the transport error; empty when there is none. */
    public String getMessage() {
        if (errorMessage != null) {
            return errorMessage;
        }
        JSONObject json = getJson();
        return json == null ? "" : json.optString("message", "");
    }
}
