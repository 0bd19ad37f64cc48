/*
 * Metadata for double values; validation checks that the type resolved from the actual spec is
 * also of the double kind.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class DoubleTypeMetadata extends TypeMetadata {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equal only to another DoubleTypeMetadata whose base fields also match.
        return (obj instanceof DoubleTypeMetadata) && super.equals(obj);
    }

    @Override
    public final void validate(
            TypeMetadata typeMetadata, ComponentSpec expectedSpec, ComponentSpec actualSpec, LinkedHashSet factoryPath) {
        // These calls throw NullPointerException when either spec is null.
        expectedSpec.getClass();
        actualSpec.getClass();
        TypeMetadata resolveTypeMetadata = TypeMetadata.resolve(actualSpec, typeMetadata);
        if (resolveTypeMetadata instanceof DoubleTypeMetadata) {
            return;
        }
        // Any other resolved kind is reported with both class names.
        Checks.logMismatch("Expect ", DoubleTypeMetadata.class, " but found ", resolveTypeMetadata.getClass());
    }

    @Override
    public final String toString() {
        return "AppFunctionDoubleTypeMetadata(isNullable=" + isNullable + ", description=" + description + ")";
    }

    public DoubleTypeMetadata(String str, boolean z) {
        super(str, z);
    }
}
