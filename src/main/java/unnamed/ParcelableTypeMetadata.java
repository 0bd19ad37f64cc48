/*
 * Type metadata for a parcelable, identified by its qualified name, which is added to the
 * nullability and description that TypeMetadata keeps. Validation requires the resolved
 * counterpart to be a ParcelableTypeMetadata with an identical name. Equality and hashing combine
 * the name with the inherited state.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class ParcelableTypeMetadata extends TypeMetadata {
    public final String qualifiedName;

    public ParcelableTypeMetadata(String qualifiedName, boolean isNullable, String description) {
        super(description, isNullable);
        this.qualifiedName = qualifiedName;
    }

    @Override
    public final void validate(TypeMetadata spec, ComponentSpec componentSpec, ComponentSpec schemaName, LinkedHashSet error) {
        // The comparison is against what resolveReference returns for spec, not against spec
        // itself.
        TypeMetadata typeMetadata = TypeMetadata.resolveReference(schemaName, spec);
        if (!(typeMetadata instanceof ParcelableTypeMetadata)) {
            // This always throws an IllegalArgumentException naming both classes, so the return is
            // never reached.
            Preconditions.illegalArgumentTriple("Expect ", ParcelableTypeMetadata.class, " but found ", typeMetadata.getClass());
            return;
        }
        String str = this.qualifiedName;
        String str2 = ((ParcelableTypeMetadata) typeMetadata).qualifiedName;
        // The match is exact and case-sensitive; any difference throws below.
        if (str.equals(str2)) {
            return;
        }
        Preconditions.illegalArgument(ReflectUtils.concat("Parcelable qualified name mismatch. Expected: ", str, ", actual: ", str2));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParcelableTypeMetadata)) {
            return false;
        }
        return super.equals(obj) && this.qualifiedName.equals(((ParcelableTypeMetadata) obj).qualifiedName);
    }

    @Override
    public final int hashCode() {
        // The hash is name.hashCode() + 31 × super.hashCode(). It covers the same state that
        // equals compares, so equal objects hash alike.
        return this.qualifiedName.hashCode() + (super.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AppFunctionParcelableTypeMetadata(qualifiedName=");
        sb.append(this.qualifiedName);
        sb.append(", isNullable=");
        sb.append(this.isNullable);
        sb.append(", description=");
        return ReflectUtils.appendTail(sb, this.description, ")");
    }
}
