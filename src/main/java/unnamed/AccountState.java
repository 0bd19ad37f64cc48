package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Account snapshot; withoutDevice builds a new state instead of changing this one.
 */
public final class AccountState {
   public final AccountInfo source;
   public final LinkedHashMap topics;
   public final ArrayList devices;
   public final boolean generalEmails;
   public final String manageUrl;

    public AccountState(AccountInfo source, LinkedHashMap topics, ArrayList devices, boolean generalEmails, String manageUrl) {
        this.source = source;
        this.topics = topics;
        this.devices = devices;
        this.generalEmails = generalEmails;
        this.manageUrl = manageUrl;
    }

    // Returns a copy without the devices whose id equals the given one.
    public final AccountState withoutDevice(String key) {
        // Only the device list is new; source and topics are shared with the copy. Every item must
        // be an AccountDevice.
        ArrayList list = new ArrayList();
        for (Object obj : devices) {
            if(!(((AccountDevice) (obj)).id.equals(key)))
                list.add(obj);
        }
        return new AccountState(this.source, this.topics, list, this.generalEmails, this.manageUrl);
    }
}
