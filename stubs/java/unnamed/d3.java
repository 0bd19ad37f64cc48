package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for androidx.appfunctions' AppFunctionData: named values (strings, numbers, booleans, lists, nested
 * data). Each typed getter answers null when the key is absent.
 */
public final class d3 {
    private final Map<String, Object> values;

    public d3(Map<String, ?> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String n(String key) {
        return (String) values.get(key);
    }

    public Boolean d(String key) {
        return (Boolean) values.get(key);
    }

    @SuppressWarnings("unchecked")
    public List<d3> c(String key) {
        return (List<d3>) values.get(key);
    }

    public d3 b(String key) {
        return (d3) values.get(key);
    }

    public Number j(String key) {
        return (Number) values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
