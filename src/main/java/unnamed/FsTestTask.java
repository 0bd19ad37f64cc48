/*
 * For mode 0 runs FsPortProbe's test on the home folder; any other mode does nothing.
 */
package unnamed;

import com.rf.lighthouse.saf.FsPortProbe;

/** Mode 0 runs the fs-port test with its home folder. */
public final class FsTestTask implements Runnable {
    public final byte mode;
    public final String home;

    public FsTestTask(String home, byte mode) {
        this.mode = mode;
        this.home = home;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                FsPortProbe.runTest(home);
                break;
            default:
                break;
        }
    }
}
