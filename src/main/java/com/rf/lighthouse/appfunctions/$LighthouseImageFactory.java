/*
 * Converts a LighthouseImage to AppFunctionData and back. Writing puts mimeType, a nested uri
 * document built by the URI-grant factory, and bytes into a builder tied to the LighthouseImage
 * type name. Reading fetches the same three keys, so a key renamed in one method must be renamed
 * in the other.
 */
package com.rf.lighthouse.appfunctions;

import androidx.appfunctions.$AppFunctionUriGrantFactory;
import androidx.appfunctions.AppFunctionUriGrant;

import unnamed.AppFunctionData;
import unnamed.AppFunctionDataBuilder;
import unnamed.AppFunctionSerializer;
import unnamed.Checks;
import unnamed.ParameterSpecBase;

public final class $LighthouseImageFactory implements AppFunctionSerializer<LighthouseImage> {

    @Override
    public AppFunctionData toAppFunctionData(ParameterSpecBase parent,
                                LighthouseImage item) {
        $AppFunctionUriGrantFactory _factory = new $AppFunctionUriGrantFactory(0);
        AppFunctionDataBuilder _builder = getAppFunctionDataBuilder(
                parent,
                "com.rf.lighthouse.appfunctions.LighthouseImage"
        );

        _builder.put("mimeType", item.getMimeType());

        {
            AppFunctionUriGrant _appFunctionUriGrant_uri = item.getUri();
            ParameterSpecBase _paramSpecResult_uri = null;
            // A child spec is derived only under a parent spec; with no parent, the uri document
            // is built with a null spec.
            if (parent != null) {
                // getCanonicalName is null for anonymous and local classes, so a uri grant of such
                // a class reaches Checks.fail here instead of yielding a spec.
                String _typeRef_uri = _appFunctionUriGrant_uri.getClass().getCanonicalName();
                if (_typeRef_uri == null) {
                    Checks.fail("Required value was null.");
                    return null;
                }
                _paramSpecResult_uri = parent.child("uri", _typeRef_uri);
            }
            AppFunctionData _appFunctionData_uri = _factory.toAppFunctionData(
                    _paramSpecResult_uri,
                    _appFunctionUriGrant_uri
            );
            _builder.putAppFunctionData(_appFunctionData_uri, "uri");
        }

        _builder.putNumber(item.getBytes(), "bytes");

        return _builder.build();
    }

    @Override
    public LighthouseImage fromAppFunctionData(AppFunctionData appFunctionData) {
        appFunctionData = getAppFunctionDataWithSpec(
                appFunctionData,
                "com.rf.lighthouse.appfunctions.LighthouseImage"
        );

        $AppFunctionUriGrantFactory _factory = new $AppFunctionUriGrantFactory(0);

        String _mimeType = appFunctionData.getString("mimeType");
        // Each required key goes to Checks.fail when missing; the null return matters only if that
        // call comes back.
        if (_mimeType == null) {
            Checks.fail("Required value was null.");
            return null;
        }

        AppFunctionUriGrant _uri;
        {
            AppFunctionData _appFunctionData_uri = appFunctionData.getAppFunctionData("uri");
            if (_appFunctionData_uri == null) {
                Checks.fail("Required value was null.");
                return null;
            }
            _uri = _factory.fromAppFunctionData(_appFunctionData_uri);
        }

        Number _bytes = appFunctionData.getNumber("bytes");
        if (_bytes == null) {
            Checks.fail("Required value was null.");
            return null;
        }
        // intValue truncates, so a stored 2.7 comes back as 2, and a number above
        // Integer.MAX_VALUE wraps around.
        return new LighthouseImage(_mimeType, _uri, _bytes.intValue());
    }
}
