/*
 * Keeps the device's speed-test records as one serialized list in BillCache. Each upload reads the
 * list, copies it with the new record appended and writes the whole list back.
 */
package appcore.data.local.db

import app.util.common.BillCache
import com.rentevo.xxssddw.speedtest.SpeedRecord

/** The speed test records of this device, oldest first, kept in BillCache under "speedRecords". */
object SpeedRecordStore {
    private const val KEY = "speedRecords"

    fun upload(record: SpeedRecord) {
        BillCache.put(KEY, ArrayList(records()).apply { add(record) })
    }

    fun records(): List<SpeedRecord> = BillCache.get<ArrayList<SpeedRecord>>(KEY) ?: emptyList()
}
