/*
 * Wraps a context so that it also carries a Throwable, while every lookup, fold and combination
 * answers exactly as the delegate would.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context that carries an exception and forwards every operation to [delegate].
 */
class ExceptionContext(
    @JvmField val exception: Throwable,
    private val delegate: CoroutineContext
) : CoroutineContext {

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return delegate.get(key)
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return delegate.fold(initial, operation)
    }

    /**
     * plus and minusKey return the delegate's own result, so the new context no longer carries
     * exception.
     */
    override operator fun plus(context: CoroutineContext): CoroutineContext {
        return delegate.plus(context)
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return delegate.minusKey(key)
    }
}
