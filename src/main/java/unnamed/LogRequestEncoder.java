/*
 * Encodes a log batch by writing its request list under the single field key "logRequest" of the
 * encoder context. The value must be a LogBatchImpl and the context an EncoderContext, or the
 * casts throw ClassCastException.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public final class LogRequestEncoder implements ErrorHandler {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
    public static final FieldKey LOG_REQUEST = FieldKey.of("logRequest");

    @Override // unnamed.ErrorHandler
    public final void handle(Object value, Object context) throws IOException {
        LogBatch batch = (LogBatch) value;
        EncoderContext encoderContext = (EncoderContext) context;
        ArrayList requests = ((LogBatchImpl) batch).requests;
        encoderContext.add(LogRequestEncoder.LOG_REQUEST, requests);
    }
}
