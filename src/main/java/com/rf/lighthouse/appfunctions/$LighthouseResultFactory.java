/*
 * Converts a LighthouseResult to AppFunctionData and back. Writing stores tool, ok, error,
 * refused, text and reply as scalar properties and turns each image into a nested document through
 * the image factory, listed under images. Reading treats the six scalars as required and the image
 * list as optional, then rebuilds the result positionally. The ok flag skips put and is written
 * straight to the underlying document builder, after a spec check when a spec exists.
 */
package com.rf.lighthouse.appfunctions;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppFunctionData;
import unnamed.AppFunctionDataBuilder;
import unnamed.AppFunctionSerializer;
import unnamed.Checks;
import unnamed.CollectionUtils;
import unnamed.ParameterSpecBase;
import kotlin.collections.EmptyList;

public final class $LighthouseResultFactory implements
        AppFunctionSerializer<LighthouseResult> {

    @Override
    public AppFunctionData toAppFunctionData(ParameterSpecBase parent,
                                LighthouseResult item) {
        $LighthouseImageFactory _factory = new $LighthouseImageFactory();
        AppFunctionDataBuilder _builder = getAppFunctionDataBuilder(
                parent,
                "com.rf.lighthouse.appfunctions.LighthouseResult"
        );

        _builder.put("tool", item.getTool());

        // The boolean is checked against the spec, then set on the document directly.
        {
            boolean _ok = item.getOk();
            ParameterSpecBase _spec = _builder.spec;
            if (_spec != null) {
                _spec.checkProperty("ok", boolean.class, false, _ok);
            }
            _builder.documentBuilder.setPropertyBoolean("ok", _ok);
        }

        _builder.put("error", item.getError());
        _builder.put("refused", item.getRefused());
        _builder.put("text", item.getText());
        _builder.put("reply", item.getReply());

        {
            List<LighthouseImage> _images = item.getImages();
            List<AppFunctionData> _images_dataList = new ArrayList<>(CollectionUtils.sizeOrDefault(_images));
            // Images are converted in list order, so element i of the stored list is image i; an
            // empty list still reaches putAppFunctionDataList with zero entries.
            for (var _images_element : _images) {
                ParameterSpecBase _paramSpecResult_images = null;
                if (parent != null) {
                    // As with an image's own uri, a child spec named images is made only under a
                    // parent spec, and an image of an anonymous or local class has no canonical
                    // name and fails.
                    String _typeRef_images = _images_element.getClass().getCanonicalName();
                    if (_typeRef_images == null) {
                        Checks.fail("Required value was null.");
                        return null;
                    }
                    _paramSpecResult_images = parent.child("images", _typeRef_images);
                }
                _images_dataList.add(
                        _factory.toAppFunctionData(_paramSpecResult_images, _images_element)
                );
            }
            _builder.putAppFunctionDataList("images", _images_dataList);
        }

        return _builder.build();
    }

    @Override
    public LighthouseResult fromAppFunctionData(AppFunctionData appFunctionData) {
        appFunctionData = getAppFunctionDataWithSpec(
                appFunctionData,
                "com.rf.lighthouse.appfunctions.LighthouseResult"
        );

        $LighthouseImageFactory _factory = new $LighthouseImageFactory();

        // The scalars are read in constructor order; the first missing key stops the read at
        // Checks.fail before later keys are looked at.
        String _tool = appFunctionData.getString("tool");
        if (_tool == null) {
            Checks.fail("Required value was null.");
            return null;
        }

        Boolean _okValue = appFunctionData.getBoolean("ok");
        if (_okValue == null) {
            Checks.fail("Required value was null.");
            return null;
        }
        // Unboxed only after the null check, so a missing ok never triggers an unboxing
        // NullPointerException.
        boolean _ok = _okValue;

        String _error = appFunctionData.getString("error");
        if (_error == null) {
            Checks.fail("Required value was null.");
            return null;
        }

        String _refused = appFunctionData.getString("refused");
        if (_refused == null) {
            Checks.fail("Required value was null.");
            return null;
        }

        String _text = appFunctionData.getString("text");
        if (_text == null) {
            Checks.fail("Required value was null.");
            return null;
        }

        String _reply = appFunctionData.getString("reply");
        if (_reply == null) {
            Checks.fail("Required value was null.");
            return null;
        }

        // A missing image list reads as an empty one.
        Iterable _images_data = appFunctionData.getAppFunctionDataList("images");
        if (_images_data == null) {
            _images_data = EmptyList.INSTANCE;
        }
        ArrayList<LighthouseImage> _images = new ArrayList<>(
                CollectionUtils.sizeOrDefault(_images_data)
        );
        // The raw Iterable cast is unchecked. An element that is not an AppFunctionData fails here with a
        // ClassCastException.
        for (AppFunctionData _images_element : (Iterable<AppFunctionData>) _images_data) {
            // Each image is read by the image factory with its own required keys, so an image
            // lacking mimeType, uri or bytes reaches Checks.fail inside that factory.
            _images.add(_factory.fromAppFunctionData(_images_element));
        }

        // The constructor is positional and error, refused, text and reply are all strings, so two
        // swapped arguments would still compile; the order must match LighthouseResult's
        // parameters.
        return new LighthouseResult(
                _tool,
                _ok,
                _error,
                _refused,
                _text,
                _reply,
                _images
        );
    }
}
