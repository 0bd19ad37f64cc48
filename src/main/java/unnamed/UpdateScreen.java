/*
 * Enum with three constants, OPEN, ACCOUNT and UPDATE, at ordinals 0 to 2.
 */
package unnamed;

public enum UpdateScreen {
    OPEN,
    ACCOUNT,
    UPDATE
}
