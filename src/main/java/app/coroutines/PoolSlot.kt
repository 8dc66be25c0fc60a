/*
 * A slot that a pool can claim for an owner and take its waiting continuations from.
 */
package app.coroutines

import kotlin.coroutines.Continuation

abstract class PoolSlot<F> {
    abstract fun tryAcquire(owner: F): Boolean

    abstract fun takeWaiters(owner: F): Array<Continuation<Unit>?>
}
