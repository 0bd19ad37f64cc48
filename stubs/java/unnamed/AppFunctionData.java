package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for androidx.appfunctions' AppFunctionData: named values (strings, numbers, booleans, lists, nested
 * data). Each typed getter answers null when the key is absent.
 */
public final class AppFunctionData {
    private final Map<String, Object> values;

    public AppFunctionData(Map<String, ?> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public Boolean getBoolean(String key) {
        return (Boolean) values.get(key);
    }

    @SuppressWarnings("unchecked")
    public List<AppFunctionData> getAppFunctionDataList(String key) {
        return (List<AppFunctionData>) values.get(key);
    }

    public AppFunctionData getAppFunctionData(String key) {
        return (AppFunctionData) values.get(key);
    }

    public Number getNumber(String key) {
        return (Number) values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
