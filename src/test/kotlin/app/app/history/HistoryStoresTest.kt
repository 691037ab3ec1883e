/*
 * Runs the same script on the basic and the science history store: two adds, a third add that
 * reuses the first id, an empty save, then a clear. entities renders each record as
 * id:expression=result, so a whole list compares in one assertion.
 */
package app.app.history

import app.app.base.history.base.HistoryEntity
import app.app.base.history.base.manager.BasicHistoryManager
import app.app.core.history.core.util.HistoryManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryStoresTest {
    private fun entities(list: List<HistoryEntity>) = list.map { "${it.id}:${it.expression}=${it.result}" }

    @Test
    fun basicStoreKeepsOldestFirstReplacesSameIdIgnoresEmptySaveAndClears() {
        BasicHistoryManager.addHistory(HistoryEntity(1, "1+1", "2"))
        BasicHistoryManager.addHistory(HistoryEntity(2, "2×3", "6"))
        // Re-adding id 1 removes its old record and appends the new one, so the order becomes 2
        // then 1.
        BasicHistoryManager.addHistory(HistoryEntity(1, "1+2", "3"))
        assertEquals(listOf("2:2×3=6", "1:1+2=3"), entities(BasicHistoryManager.loadHistory()))
        // Saving an empty list changes nothing; only clearHistory empties the store.
        BasicHistoryManager.saveHistory(emptyList())
        assertEquals(2, BasicHistoryManager.loadHistory().size)
        BasicHistoryManager.clearHistory()
        assertEquals(0, BasicHistoryManager.loadHistory().size)
    }

    @Test
    fun scienceStoreKeepsOldestFirstReplacesSameIdIgnoresEmptySaveAndClears() {
        HistoryManager.addHistory(HistoryEntity(7, "sin(30)", "0.5"))
        HistoryManager.addHistory(HistoryEntity(8, "lg(100)", "2"))
        // The science store keeps the same rules: the new record for id 7 moves behind id 8.
        HistoryManager.addHistory(HistoryEntity(7, "2^3", "8"))
        assertEquals(listOf("8:lg(100)=2", "7:2^3=8"), entities(HistoryManager.getHistoryList()))
        HistoryManager.saveList(emptyList())
        assertEquals(2, HistoryManager.getHistoryList().size)
        HistoryManager.clear()
        assertEquals(0, HistoryManager.getHistoryList().size)
    }
}
