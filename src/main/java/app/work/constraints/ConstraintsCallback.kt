package app.work.constraints

import app.work.model.WorkItem

/**
 * Receives batches of work items as their constraints change state; list entries may be null.
 */
interface ConstraintsCallback {
    /**
     * Called with the work items whose constraints are now met.
     */
    fun onConstraintsMet(workItems: List<WorkItem?>)

    /**
     * Called with the work items whose constraints are no longer met.
     */
    fun onConstraintsUnmet(workItems: List<WorkItem?>)
}
