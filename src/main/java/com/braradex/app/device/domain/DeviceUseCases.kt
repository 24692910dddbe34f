package com.braradex.app.device.domain

import com.brirolin.core.backend.service.api.CoreApiUrl
import com.brirolin.core.backend.service.api.DeviceInfo
import com.brirolin.core.backend.service.api.DeviceOnlineStatus
import com.brirolin.core.backend.service.api.DeviceThumbnail
import com.brirolin.core.backend.service.api.HubResp
import com.brirolin.core.backend.service.api.Pagination
import com.brirolin.core.backend.service.api.TGCoreServiceApi
import com.brirolin.core.data.structure.Resp
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The data of a successful reply; a failed one throws, with the cloud's message. */
private fun <T> Resp<T>.dataOrThrow(): T = data.takeIf { success } ?: throw IOException("[$code] $message")

/** One page (from 0) of the user's devices, own and shared, with the total count. */
class DeviceInfoListQueryUseCase @Inject constructor() {
    // page counts from 0 with PAGE_SIZE items each, so page 2 covers items 40 to 59.
    suspend operator fun invoke(page: Int): Pagination<DeviceInfo> =
        TGCoreServiceApi.call { deviceList(page, PAGE_SIZE) }.dataOrThrow()

    companion object {
        const val PAGE_SIZE = 20
    }
}

/** Whether each device is online, by device id. */
class DeviceOnlineStatusUseCase @Inject constructor() {
    /**
     * A failed reply throws IOException. So does a successful reply whose data is null.
     */
    suspend operator fun invoke(ids: List<String>): Map<String, DeviceOnlineStatus> =
        TGCoreServiceApi.call { deviceOnlineStatus(ids) }.dataOrThrow()
}

/** The cover image of each device, by device id. */
class DeviceThumbnailUseCase @Inject constructor() {
    suspend operator fun invoke(ids: List<String>): Map<String, DeviceThumbnail> =
        TGCoreServiceApi.call { deviceThumbnail(ids) }.dataOrThrow()
}

/** The service hosts the hub assigns to this phone, named by its push device id. */
class ServiceUrlUseCase @Inject constructor() {
    /**
     * blockingFirst blocks its thread, hence the IO dispatcher. A null push id is sent as an empty
     * deviceid.
     */
    suspend operator fun invoke(pushDeviceId: String?): HubResp? = withContext(Dispatchers.IO) {
        TGCoreServiceApi.create(CoreApiUrl.TG_HUB)
            .getHub(hashMapOf("source" to "app", "deviceid" to pushDeviceId.orEmpty())).blockingFirst().dataOrThrow()
    }
}

/** A device's basic facts from the cloud (injected into the device list; it asks nothing yet). */
class DeviceSimpleInfoUseCase @Inject constructor()
