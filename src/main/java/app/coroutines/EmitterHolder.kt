@file:JvmName("EmitterHolder")

package app.coroutines

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

// Reference to FlowCollector.emit, viewed as a plain function that takes the continuation
@Suppress("UNCHECKED_CAST")
val emitter: Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?> =
    FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
