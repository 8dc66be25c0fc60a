/*
 * Three shared Symbol objects, labelled NULL, UNINITIALIZED and DONE.
 */
@file:JvmName("FlowSentinels")

package app.coroutines

@JvmField
val nullSentinel = Symbol("NULL")

@JvmField
val uninitializedSentinel = Symbol("UNINITIALIZED")

@JvmField
val doneSentinel = Symbol("DONE")
