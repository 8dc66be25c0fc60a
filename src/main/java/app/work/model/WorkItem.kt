package app.work.model

/**
 * A unit of scheduled work whose constraints are tracked.
 */
class WorkItem
