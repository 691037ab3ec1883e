package u305eu3042u3042u3042u3059u305e.u3059u3059u3059u3042u305eu3059u3042u3042

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/** Gives the context that repository work runs in. */
object u305eu3042u3042u305eu307cu3042u307cu3059u305eu305e {
    fun ぼあすすあぼぞあ(): CoroutineContext = Dispatchers.IO
}
