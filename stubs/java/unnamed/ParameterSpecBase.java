package unnamed;

/** Stand-in for androidx.appfunctions' parameter spec, which a serializer may check values against. */
public interface ParameterSpecBase {

    void checkProperty(String name, Class<?> type, boolean nullable, Object value);

    ParameterSpecBase child(String name, String type);
}
