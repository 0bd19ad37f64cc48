/*
 * Builds one string from a template and arguments in two passes. First each argument is replaced
 * in place by its text, with toString failures caught and logged instead of thrown. Then template
 * pieces and texts are joined in a single StringBuilder.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class StringFormatter {
    /**
     * Converts every argument leniently to a string, fills them into the template and appends any
     * arguments left over in square brackets.
     */
    public static String format(String str, Object... objArr) {
        // The first pass overwrites objArr. A caller who passes an explicit Object[] sees its
        // elements replaced by strings.
        int i = 0;
        while (true) {
            int length = objArr.length;
            if (i >= length) {
                break;
            }
            Object obj = objArr[i];
            Object lenientToString;
            if (obj == null) {
                lenientToString = "null";
            } else {
                try {
                    lenientToString = obj.toString();
                } catch (Exception e) {
                    String str2 =
                            ReflectUtils.concat(obj.getClass().getName(), "@", Integer.toHexString(System.identityHashCode(obj)));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(
                                    Level.WARNING,
                                    "com.google.common.base.Strings",
                                    "lenientToString",
                                    "Exception during lenientFormat for ".concat(str2),
                                    e);
                    lenientToString = "<" + str2 + " threw " + e.getClass().getName() + ">";
                }
            }
            objArr[i] = lenientToString;
            i++;
        }
        int length2 = str.length();
        // Initial capacity is the template length plus 16 per argument; for example, 30 chars and
        // 2 arguments start at 62.
        StringBuilder sb = new StringBuilder(length2 + (objArr.length * 16));
        int i2 = 0;
        int i3 = 0;
        while (i2 < objArr.length) {
            int indexOf = str.indexOf("", i3);
            if (indexOf == -1) {
                break;
            }
            sb.append(str, i3, indexOf);
            sb.append(objArr[i2]);
            i3 = indexOf + 2;
            i2++;
        }
        sb.append(str, i3, str.length());
        // Any texts the loop did not place are appended; with texts a, b and c and only a placed,
        // the result ends " [b, c]".
        if (i2 < objArr.length) {
            sb.append(" [");
            sb.append(objArr[i2]);
            for (int i4 = i2 + 1; i4 < objArr.length; i4++) {
                sb.append(", ");
                sb.append(objArr[i4]);
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
