package app.coroutines

import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

/**
 * Thrown to stop collecting a flow early; [owner] is the collector that raised it.
 */
class AbortFlowException(val owner: FlowCollector<*>) :
    CancellationException("Flow was aborted, no more elements needed")
