/*
 * Joins three strings in order; a null part appears as "null".
 */
package unnamed;

public abstract class ReflectUtils {

    public static final String concat(String a, String b, String c) {
        return a + b + c;
    }
}
