package androidx.appfunctions;

import android.net.Uri;

import unnamed.AppFunctionData;
import unnamed.AppFunctionSerializer;
import unnamed.ParameterSpecBase;

/**
 * Stand-in for androidx.appfunctions' serializer of AppFunctionUriGrant: {uri, modeFlags}. It grants nothing;
 * the grant reaches the host inside the response.
 */
public final class $AppFunctionUriGrantFactory implements AppFunctionSerializer<AppFunctionUriGrant> {

    public $AppFunctionUriGrantFactory(int unused) {}

    @Override
    public AppFunctionData toAppFunctionData(ParameterSpecBase spec, AppFunctionUriGrant grant) {
        return getAppFunctionDataBuilder(spec, "androidx.appfunctions.AppFunctionUriGrant")
                .put("uri", grant.getUri().toString())
                .putNumber(grant.getModeFlags(), "modeFlags")
                .build();
    }

    @Override
    public AppFunctionUriGrant fromAppFunctionData(AppFunctionData data) {
        return new AppFunctionUriGrant(Uri.parse(data.getString("uri")), data.getNumber("modeFlags").intValue());
    }
}
