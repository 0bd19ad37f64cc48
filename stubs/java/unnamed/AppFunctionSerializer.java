package unnamed;

/** Stand-in for androidx.appfunctions' serializer of one type, which its generated $<Name>Factory implements. */
public interface AppFunctionSerializer<T> {

    d3 toAppFunctionData(ParameterSpecBase spec, T value);

    T fromAppFunctionData(d3 data);

    default AppFunctionDataBuilder getAppFunctionDataBuilder(ParameterSpecBase spec, String name) {
        return new AppFunctionDataBuilder(spec);
    }

    default d3 getAppFunctionDataWithSpec(d3 data, String name) {
        return data;
    }
}
