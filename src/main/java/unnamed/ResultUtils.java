package unnamed;

import kotlin.Result;

public abstract class ResultUtils {

    /** The throwable of a failed result, else null. */
    public static final Throwable exceptionOrNull(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
