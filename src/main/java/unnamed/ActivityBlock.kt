package unnamed

import android.app.Activity
import com.rf.lighthouse.LayoutBridge
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// The coroutine bodies launched for an activity, by mode. Mode 2 follows the fold posture of
// the activity's window: each value goes to the layout bridge, which sends a new snapshot.
class ActivityBlock(
    private val activity: Activity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val mode: Byte,
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope) {
        when (mode.toInt()) {
            2 -> FoldStream.of(activity).collect {
                LayoutBridge.foldState = it
                LayoutBridge.updateLayout()
            }
        }
    }
}
