/*
 * Stand-in for androidx.appfunctions' service base class, which no registry serves. SDK 35 has no
 * app-function host, so nothing binds to it; a caller (the tests) plays the host by calling
 * onExecuteFunction. It runs a request the way the generated code expects: the declared
 * parameters are looked up in the inventory, the service's dispatch runs them, and the result is
 * encoded by its generated $<Name>Factory.
 */
package unnamed

import android.app.Service
import android.content.Intent
import android.os.CancellationSignal
import android.os.IBinder
import java.util.function.Consumer
import kotlin.coroutines.cancellation.CancellationException

abstract class FunctionsBase : Service() {

    /** There is no host to bind. */
    override fun onBind(intent: Intent?): IBinder? = null

    open fun resolveInventory(): Inventory? = null

    abstract fun onExecuteFunction(request: ExecuteAppFunctionRequest, cancellationSignal: CancellationSignal, callback: Consumer<ExecuteAppFunctionResponse>)

    /**
     * Runs one request: only the parameters the inventory declares for its id reach [dispatch]
     * (absent ones as null, nothing converted); an unknown id gets none. The result, or the error,
     * goes to [callback] once. A cancelled request gets no response.
     */
    protected suspend fun executeWithInventory(
        inventory: Inventory,
        request: ExecuteAppFunctionRequest,
        dispatch: suspend (Map<String, Any?>) -> Any?,
        callback: Consumer<ExecuteAppFunctionResponse>,
    ) {
        val declared = inventory.function(request.functionIdentifier)?.parameters.orEmpty()
        val parameters = declared.associate { it.name to request.parameters.get(it.name) }
        val data = try {
            encode(dispatch(parameters))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            callback.accept(ExecuteAppFunctionResponse(null, e))
            return
        }
        callback.accept(ExecuteAppFunctionResponse(data, null))
    }

    /** Encodes a result with the generated serializer beside its class, `$<SimpleName>Factory`. */
    @Suppress("UNCHECKED_CAST")
    private fun encode(result: Any?): AppFunctionData {
        val type = result!!.javaClass
        val factory = Class.forName("${type.`package`!!.name}.\$${type.simpleName}Factory", true, type.classLoader)
            .getDeclaredConstructor().newInstance() as AppFunctionSerializer<Any>
        return factory.toAppFunctionData(null, result)
    }
}
