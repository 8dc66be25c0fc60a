package app.coroutines

import kotlin.coroutines.resume

/**
 * Reuses slots across acquirers. The slot array grows by doubling and never shrinks.
 */
abstract class SlotPool<S : PoolSlot<*>> {
    private var nextIndex = 0

    protected var slots: Array<S?>? = null
        private set

    private var allocatedCount = 0

    /**
     * Takes a free slot, starting the search at the last used index and
     * doubling the slot array when every slot is in use.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun acquire(): S {
        val slot = synchronized(this) {
            val current = slots
            val array = when {
                current == null -> createSlotArray(2).also { slots = it }
                // When all slots are in use, the array is doubled, for example from 2 to 4. The
                // new half starts null and is filled lazily below.
                allocatedCount >= current.size -> current.copyOf(current.size * 2).also { slots = it }
                else -> current
            }
            // The search starts where the last one stopped and wraps to index 0 at the end of the
            // array.
            var index = nextIndex
            var candidate: S
            do {
                candidate = array[index] ?: createSlot().also { array[index] = it }
                index++
                if (index >= array.size) {
                    index = 0
                }
            } while (!(candidate as PoolSlot<Any>).tryAcquire(this))
            nextIndex = index
            allocatedCount++
            candidate
        }
        return slot
    }

    /**
     * Gives the slot back and resumes its waiters outside the lock.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun release(slot: S) {
        val waiters = synchronized(this) {
            allocatedCount--
            if (allocatedCount == 0) {
                // When no slot is in use, searching restarts at the front of the array.
                nextIndex = 0
            }
            (slot as PoolSlot<Any>).takeWaiters(this)
        }
        // Null entries are skipped.
        for (waiter in waiters) {
            waiter?.resume(Unit)
        }
    }

    protected abstract fun createSlot(): S

    protected abstract fun createSlotArray(size: Int): Array<S?>
}
