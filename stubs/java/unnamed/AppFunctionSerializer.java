package unnamed;

/** Stand-in for androidx.appfunctions' serializer of one type, which its generated $<Name>Factory implements. */
public interface AppFunctionSerializer<T> {

    AppFunctionData toAppFunctionData(ParameterSpecBase spec, T value);

    T fromAppFunctionData(AppFunctionData data);

    default AppFunctionDataBuilder getAppFunctionDataBuilder(ParameterSpecBase spec, String name) {
        return new AppFunctionDataBuilder(spec);
    }

    default AppFunctionData getAppFunctionDataWithSpec(AppFunctionData data, String name) {
        return data;
    }
}
