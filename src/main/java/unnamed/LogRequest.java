/*
 * Value object with final fields for one log request: two timestamps, client info, an optional
 * numeric source, an optional source name and the event list. equals, hashCode and toString all
 * cover the same fields plus the constant QosLevel.DEFAULT, so two requests match when every field
 * matches. logSource and logSourceName may be null, while clientInfo and logEvents are expected to
 * be non-null.
 */
package unnamed;

import java.util.ArrayList;

public final class LogRequest extends BaseLogRequest {
    public final long requestTimeMs;
    public final ArrayList logEvents;
    public final String logSourceName;
    public final Integer logSource;
    public final long requestUptimeMs;
    public final LogClientInfo clientInfo;

    public LogRequest(long requestTimeMs, long requestUptimeMs, LogClientInfo clientInfo, Integer logSource, String logSourceName, ArrayList logEvents) {
        super();
        this.requestTimeMs = requestTimeMs;
        this.requestUptimeMs = requestUptimeMs;
        this.clientInfo = clientInfo;
        this.logSource = logSource;
        this.logSourceName = logSourceName;
        this.logEvents = logEvents;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference returns true before any field is read.
        if (obj != this) {
            if (obj instanceof BaseLogRequest) {
                LogRequest logRequest = (LogRequest) ((BaseLogRequest) obj);
                if (this.requestTimeMs == logRequest.requestTimeMs && this.requestUptimeMs == logRequest.requestUptimeMs && this.clientInfo.equals(logRequest.clientInfo)) {
                    Integer source = this.logSource;
                    Integer otherSource = logRequest.logSource;
                    // Null-aware comparison: two null sources count as equal, and a null never
                    // equals a non-null.
                    if (source != null ? source.equals(otherSource) : otherSource == null) {
                        String sourceName = this.logSourceName;
                        String otherSourceName = logRequest.logSourceName;
                        if (sourceName != null ? sourceName.equals(otherSourceName) : otherSourceName == null) {
                            // logEvents equality follows ArrayList, which needs the same events in
                            // the same order.
                            if (this.logEvents.equals(logRequest.logEvents) && QosLevel.DEFAULT.equals(QosLevel.DEFAULT)) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long timeMs = this.requestTimeMs;
        long uptimeMs = this.requestUptimeMs;
        // Each long is folded to an int by XORing its high and low halves, so 0x100000002 gives 1
        // ^ 2 = 3. Each field hash is then XORed in and multiplied by 1000003 in turn, and the
        // fields hashed must stay the same as those compared in equals.
        int hash = (((((((int) ((timeMs >>> 32) ^ timeMs)) ^ 1000003) * 1000003) ^ ((int) ((uptimeMs >>> 32) ^ uptimeMs))) * 1000003) ^ this.clientInfo.hashCode()) * 1000003;
        Integer source = this.logSource;
        // A null source or name contributes 0, which matches the null-equality rule in equals.
        int hash2 = (hash ^ (source == null ? 0 : source.hashCode())) * 1000003;
        String sourceName = this.logSourceName;
        return ((((hash2 ^ (sourceName != null ? sourceName.hashCode() : 0)) * 1000003) ^ this.logEvents.hashCode()) * 1000003) ^ QosLevel.DEFAULT.hashCode();
    }

    @Override
    public final String toString() {
        return "LogRequest{requestTimeMs=" + this.requestTimeMs + ", requestUptimeMs=" + this.requestUptimeMs + ", clientInfo=" + this.clientInfo + ", logSource=" + this.logSource + ", logSourceName=" + this.logSourceName + ", logEvents=" + this.logEvents + "" + QosLevel.DEFAULT + "}";
    }
}
