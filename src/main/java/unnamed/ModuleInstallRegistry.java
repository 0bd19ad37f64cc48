/*
 * Holds one ModuleRecord built from 7L and "moduleinstall", plus a one-element array that contains
 * that same instance.
 */
package unnamed;

public abstract class ModuleInstallRegistry {
    public static final ModuleRecord moduleInstallRecord = new ModuleRecord(
            7L, "moduleinstall");
    public static final ModuleRecord[] moduleInstallRecords = new ModuleRecord[]{
            moduleInstallRecord
    };
}
