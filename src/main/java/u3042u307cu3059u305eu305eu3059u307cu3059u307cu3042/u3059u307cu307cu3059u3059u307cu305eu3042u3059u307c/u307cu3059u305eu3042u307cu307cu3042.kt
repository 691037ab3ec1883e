package u3042u307cu3059u305eu305eu3059u307cu3059u307cu3042.u3059u307cu307cu3059u3059u307cu305eu3042u3059u307c

object u307cu3059u305eu3042u307cu307cu3042 {
    /** The gallery's order: the media store lists the oldest first, the newest is shown first. */
    fun あすすあ(paths: MutableList<String>): Iterable<String> = paths.asReversed()
}
