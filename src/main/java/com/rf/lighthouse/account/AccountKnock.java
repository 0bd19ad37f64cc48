package com.rf.lighthouse.account;

/** Set once the account is installed at the activity's creation. */
public final class AccountKnock {
    public static volatile boolean enabled;

    private AccountKnock() {
    }
}
