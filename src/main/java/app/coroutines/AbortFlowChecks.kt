@file:JvmName("AbortFlowChecks")

package app.coroutines

import kotlinx.coroutines.flow.FlowCollector

/**
 * Rethrows [exception] unless it was raised by [owner].
 */
fun checkOwnership(exception: AbortFlowException, owner: FlowCollector<*>) {
    // Compares by identity, so an abort raised by any other collector, even an equal one,
    // propagates.
    if (exception.owner !== owner) {
        throw exception
    }
}
