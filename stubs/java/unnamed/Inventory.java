package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for androidx.appfunctions' generated inventory base, which no registry serves: the functions an
 * app offers, each with its description and its parameters (name, type, whether required, description).
 */
public abstract class Inventory {

    /** From function id to function, in the order they were added. */
    public final Map<String, Function> functions = new LinkedHashMap<>();

    public static final class Function {
        public final String description;
        public final List<Parameter> parameters;

        public Function(String description, List<Parameter> parameters) {
            this.description = description;
            this.parameters = parameters;
        }
    }

    public static final class Parameter {
        public final String name;
        public final Class<?> type;
        public final boolean required;
        public final String description;

        public Parameter(String name, Class<?> type, boolean required, String description) {
            this.name = name;
            this.type = type;
            this.required = required;
            this.description = description;
        }
    }

    protected final void add(String id, String description, Parameter... parameters) {
        functions.put(id, new Function(description, Collections.unmodifiableList(Arrays.asList(parameters))));
    }

    /** The function with this id, or null. */
    public final Function function(String id) {
        return functions.get(id);
    }
}
