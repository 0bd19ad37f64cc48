/*
 * Turns the account object of a member-service answer into an AccountInfo, trimming its text
 * fields through JsonParsing.
 */
package unnamed;

import org.json.JSONObject;

public abstract class AccountParser {

    /** The account of a service answer; null without one or without an id. */
    public static final AccountInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        String id = JsonParsing.optTrimmedString(json, "id");
        if (id == null) {
            return null;
        }
        // Only a real JSON boolean counts; the string "true" or the number 1 gives null.
        Boolean verified = json.opt("verified") instanceof Boolean ? (Boolean) json.opt("verified") : null;
        return new AccountInfo(id, JsonParsing.optTrimmedString(json, "displayName"), verified,
                JsonParsing.optTrimmedString(json, "email"), JsonParsing.parseHttpsUrl(json.opt("avatarUrl")));
    }
}
