/*
 * One shared zero-length array of nullable Unit continuations.
 */
@file:JvmName("EmptyContinuations")

package app.coroutines

import kotlin.coroutines.Continuation

@JvmField
val EMPTY: Array<Continuation<Unit>?> = arrayOfNulls(0)
