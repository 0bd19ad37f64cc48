/*
 * Lenient converters from raw JSON values to typed results. Wrong types, parse errors and blank
 * text yield null or a skipped item, never an exception. Parse errors are caught into a Failure
 * marker, which is then mapped to null.
 */
package unnamed;

import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;
import kotlin.Result.Failure;
import kotlin.ranges.RangesKt;

public abstract class JsonParsing {

    /**
     * Accepts only a String that Instant.parse can read and returns its epoch milliseconds;
     * non-strings, null and unparseable text give null.
     */
    public static final Long parseEpochMillis(Object raw) {
        Long instant;
        String str;
        if (raw instanceof String) {
            str = (String) raw;
        } else {
            str = null;
        }

        Object result1;
        if (str != null) {
            Object attempt;
            try {
                attempt = Instant.parse(str).toEpochMilli();
            } catch (Throwable e) {
                attempt = new Failure(e);
            }

            result1 = attempt;
            if (attempt instanceof Failure) {
                result1 = null;
            }

            instant = (Long) result1;
        } else {
            instant = null;
        }
        return instant;
    }

    /**
     * Returns the trimmed string only if it parses as a URI with scheme "https" and a non-empty
     * host. Padded input comes back trimmed; an http scheme, a reference with no host, or a
     * URISyntaxException gives null.
     */
    public static final String parseHttpsUrl(Object raw) {
        String str;
        if (raw instanceof String) {
            str = (String) raw;
        } else {
            str = null;
        }

        String result;
        if (str != null) {
            String url;
            URI uri;
            url = FlagUtils.trim(str).toString();
            String result2 = null;
            if (url != null) {
                Object attempt;
                try {
                    attempt = new URI(url);
                } catch (Throwable e) {
                    attempt = new Failure(e);
                }

                if (attempt instanceof Failure) {
                    attempt = null;
                }

                uri = (URI) attempt;
                if (uri == null) {
                    return null;
                }
                if (HashArrayUtils.areEqual(uri.getScheme(), "https")) {
                    String host = uri.getHost();
                    // Opaque URIs and some authority forms have a null host and are rejected here,
                    // as is an empty one.
                    if (host != null && host.length() != 0) {
                        result2 = url;
                    }
                }
                result = result2;
            } else {
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Returns null when the key is absent or holds JSON null, and also when the value trims to
     * empty; otherwise returns the trimmed text. optString converts non-string values to text
     * first.
     */
    public static final String optTrimmedString(JSONObject source, String key) {
           if(source.isNull(key))
               return null;
           String value = source.optString(key, "");
           value = FlagUtils.trim(value).toString();
           if(value.length() <= 0)
               value = null;
           return value;
        }

    /**
     * A null array gives the shared empty list. Otherwise each element is read as text and empty
     * ones are skipped, so ["a", "", "b"] becomes ["a", "b"]; elements are not trimmed.
     */
    public static final List toStringList(JSONArray source) {
            if(source == null)
                return EmptyList.INSTANCE;
            List result = new ArrayList();
            Iterable indices = RangesKt.until(0, source.length());
            for(Iterator iterator = indices.iterator(); iterator.hasNext();)
            {
                // The range iterator is a Kotlin IntIterator, so indices come out as plain ints
                // from 0 to length - 1.
                int i = ((IntIterator)iterator).nextInt();
                Object value = source.optString(i, "");
                Object item = value;
                if(((String) (item)).length() <= 0)
                    item = null;
                if(item != null)
                    result.add(item);
            }

            return result;
     }
}
