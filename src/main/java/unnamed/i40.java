/*
 * Type registered with bj0 through the static default instance zbb; its method i answers requests
 * selected by an int code, and the int and hj0 fields keep their starting values here.
 */
package unnamed;

public final class i40 extends bj0 {
    private static final i40 zbb = new i40();
    private int zbd;
    private int zbe;
    private int zbf;
    private int zbg;
    private int zbh;
    private int zbi;
    private hj0 zbj = xj0.g;
    /**
     * zbk starts as the same hj0 as zbj, xm0-independent xj0.g.
     */
    private hj0 zbk = zbj;

    static {
        bj0.d(i40.class, zbb);
    }

    @Override
    public final Object i(int i, bj0 other) {
        // The code is shifted down by one: 1 returns byte 1, 3 a yj0 built from the default
        // instance and an array referencing h40.class, 4 a new instance, 5 a new x30 on the
        // default, 6 the default itself, and any other code null.
        int method = i - 1;
        if (method != 0) {
            if (method != 2) {
                if (method != 3) {
                    if (method != 4) {
                        if (method != 5) {
                            return null;
                        }
                        return i40.zbb;
                    }
                    return new x30(i40.zbb);
                }
                return new i40();
            }
            Object[] objects = {"", "", "", "", "", "", "", h40.class, "", h40.class};
            i40 defaultInstance = i40.zbb;
            return new yj0(defaultInstance,
                    "",
                    objects);
        }
        return (byte) 1;
    }
}
