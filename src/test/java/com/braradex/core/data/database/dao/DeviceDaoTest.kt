/*
 * Exercises the Room DAO for devices on a fresh in-memory DeviceDatabase in each test: listing by
 * account, insert and upsert, and the joins of a device with its attribute rows. Main-thread
 * queries are allowed so that the suspend and blocking DAO calls can run on the test thread inside
 * runBlocking. close drops the database after each test.
 */
package com.braradex.core.data.database.dao

import androidx.room.Room
import com.braradex.core.data.database.model.DeviceDatabase
import com.braradex.core.data.database.model.DeviceEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceDaoTest {

    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DeviceDatabase::class.java)
        .allowMainThreadQueries().build()
    private val dao = db.deviceDao()

    /**
     * Every device is an owned device of the default account with timestamp 0 and not shared; each
     * test changes only the field it needs.
     */
    private fun device(id: String, account: String = "13812345678", time: Long = 0, shared: Boolean = false) =
        DeviceEntity(deviceId = id, accountName = account, isOwner = true, deviceName = "cam $id",
            lastMsgTimestamp = time, sharedDevice = shared)

    @After
    fun close() = db.close()

    @Test
    fun listsTheAccountsOwnDevicesNewestMessageFirst() = runBlocking {
        // c belongs to another account and d is shared, so the listing should leave both out.
        dao.insertDeviceList(listOf(device("a", time = 1), device("b", time = 3), device("c", account = "other"),
            device("d", shared = true)))

        // Of the remaining rows, b (time 3) comes before a (time 1), so the newest message is
        // first.
        assertEquals(listOf("b", "a"), dao.getDeviceList("13812345678").map { it.deviceId })
        assertEquals(listOf("b", "a"), dao.getDeviceListFlow("13812345678").first().map { it.deviceId })
        // The count is 2, matching the filtered list rather than the four rows inserted.
        assertEquals(2L, dao.deviceListCount("13812345678"))
    }

    @Test
    fun upsertReplacesKnownDevicesAndAddsNewOnes() = runBlocking {
        dao.insertDeviceList(listOf(device("a")))
        dao.insertDeviceList(listOf(device("a").copy(deviceName = "ignored")))

        // The upsert overwrites the row that exists for a, with a new name and online, and adds b.
        dao.upsertDevices(listOf(device("a").copy(deviceName = "porch", isOnline = true), device("b")))

        val a = dao.getDevice("a")!!
        assertEquals("porch" to true, a.deviceName to a.isOnline)
        // Sorted because both rows have timestamp 0, so their listed order is not fixed.
        assertEquals(listOf("a", "b"), dao.getDeviceList("13812345678").map { it.deviceId }.sorted())
    }

    @Test
    fun joinsTheDeviceWithItsSettingsAndAttributes() = runBlocking {
        dao.insertDeviceList(listOf(device("a")))
        // With no attribute-value row yet, the join gives null even though the device exists.
        assertNull(dao.getDeviceAndAttrValueFlow("a").first())
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO device_attribute_value (device_id, attr_value) VALUES ('a', '{\"sd_state\":\"NORMAL\"}')")
        db.openHelper.writableDatabase.execSQL("INSERT INTO device_attribute (device_id, supportPTZ) VALUES ('a', 'Cruise')")

        val value = dao.getDeviceAndAttrValueFlow("a").first()!!
        assertEquals("NORMAL" to "cam a", value.attributeValue.data["sd_state"] to value.device.deviceName)
        assertEquals("Cruise", dao.getDeviceAndAttrFlow("a").first()!!.attribute.supportPTZ)

        db.deviceAttributeDao().deleteAll()
        // Once the attribute rows are deleted, that join gives null again.
        assertNull(dao.getDeviceAndAttrFlow("a").first())
    }
}
