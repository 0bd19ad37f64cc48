package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/** Stand-in for Play services' Tasks.await: waits for the result; a failure comes as an ExecutionException. */
public final class TaskAwaiter {
    private TaskAwaiter() {}

    public static <T> T await(Future<T> task) throws ExecutionException, InterruptedException {
        return task.get();
    }
}
