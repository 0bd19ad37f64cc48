package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for androidx.appfunctions' AppFunctionData builder, used by the generated factories. */
public final class AppFunctionDataBuilder {
    public final ParameterSpecBase spec;
    private final Map<String, Object> values = new LinkedHashMap<>();
    /** The underlying document: writes to the same values. */
    public final DocumentBuilder documentBuilder = new DocumentBuilder();

    public AppFunctionDataBuilder(ParameterSpecBase spec) {
        this.spec = spec;
    }

    public final class DocumentBuilder {
        public void setPropertyBoolean(String key, boolean value) {
            values.put(key, value);
        }
    }

    public AppFunctionDataBuilder put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public AppFunctionDataBuilder putNumber(int value, String key) {
        values.put(key, value);
        return this;
    }

    public AppFunctionDataBuilder putAppFunctionData(AppFunctionData value, String key) {
        values.put(key, value);
        return this;
    }

    public AppFunctionDataBuilder putAppFunctionDataList(String key, List<AppFunctionData> value) {
        values.put(key, new ArrayList<>(value));
        return this;
    }

    public AppFunctionData build() {
        return new AppFunctionData(values);
    }
}
