package app.app.base.history.base

/** One calculation of a calculator pane: the expression and its result; id tells entries apart. */
data class HistoryEntity(val id: Long, val expression: String, val result: String)
