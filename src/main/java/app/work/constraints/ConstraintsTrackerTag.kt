/*
 * Holds one logger tag, prefixed once, for constraint tracking messages.
 */
package app.work.constraints

import androidx.work.Logger

object ConstraintsTrackerTag {
    private val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")

    fun getTag(): String {
        return TAG
    }
}
