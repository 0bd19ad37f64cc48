/*
 * Describes a component's parameters as an ordered list of metadata and answers name, type and
 * required queries by linear scans on name, where the first match wins if names repeat. Equality
 * and hashCode use only the parameter list, so two specs that differ only in component metadata
 * are equal, although toString shows both fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class ParametersSpec extends ParameterSpecBase {
    public final List<ParameterMetadata> parameterMetadataList;
    public final ComponentSpec componentMetadata;

    public ParametersSpec(List<ParameterMetadata> parameterMetadataList, ComponentSpec componentMetadata) {
        super();
        this.parameterMetadataList = parameterMetadataList;
        this.componentMetadata = componentMetadata;
    }

    @Override
    public final Set parameterNames() {
        List<ParameterMetadata> list = this.parameterMetadataList;
        // The list is presized from the source list's size.
        ArrayList<String> names = new ArrayList<>(CollectionUtils.capacityOf(list));
        for (ParameterMetadata parameter : list) {
            names.add(parameter.name);
        }
        // Returned as an immutable set, so repeated names collapse into one entry.
        return ImmutableSets.copyOf(names);
    }

    @Override
    public final ComponentSpec getComponentMetadata() {
        return this.componentMetadata;
    }

    @Override
    public final TypeMetadata getParameter(String parameterName) {
        ParameterMetadata found = null;
        Iterator<ParameterMetadata> iterator = this.parameterMetadataList.iterator();
        while (iterator.hasNext()) {
            ParameterMetadata element = iterator.next();
            if (HashArrayUtils.areEqual(element.name, parameterName)) {
                found = element;
                break;
            }
        }
        if (found != null) {
            return found.type;
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParametersSpec)) {
            return false;
        }
        List<ParameterMetadata> other = ((ParametersSpec) obj).parameterMetadataList;
        return this.parameterMetadataList.equals(other);
    }

    /** A parameter is required when it is declared required and its type is not nullable. */
    @Override
    public final boolean isRequired(String parameterName) {
        ParameterMetadata firstParam = null;
        Iterator<ParameterMetadata> iterator = this.parameterMetadataList.iterator();
        while (iterator.hasNext()) {
            ParameterMetadata element = iterator.next();
            if (HashArrayUtils.areEqual(element.name, parameterName)) {
                firstParam = element;
                break;
            }
        }
        // An unknown name counts as not required.
        boolean isRequiredType = firstParam != null ? firstParam.required : false;

        ParameterMetadata parameterMetadata = null;
        for (ParameterMetadata element : this.parameterMetadataList) {
            if (HashArrayUtils.areEqual(element.name, parameterName)) {
                parameterMetadata = element;
                break;
            }
        }
        // An unknown name counts as nullable, so it can never be required. Example: declared
        // required but with a nullable type gives true && !true, which is false.
        boolean isNullableType = parameterMetadata != null ? parameterMetadata.type.nullable : true;
        return isRequiredType && !isNullableType;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.parameterMetadataList);
    }

    @Override
    public final String toString() {
        return "ParametersSpec(parameterMetadataList=" + this.parameterMetadataList + ", componentMetadata=" + this.componentMetadata + ")";
    }
}
