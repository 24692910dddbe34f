package com.brirolin.core.backend.service.api

import com.brirolin.core.backend.service.http.CoreHttpClient
import com.brirolin.core.cloud.message.MessageCategory
import com.brirolin.core.data.structure.Device
import com.brirolin.core.data.structure.Resp
import io.reactivex.Observable
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The cloud's HTTP API. The hub (on CoreApiUrl.TG_HUB) answers with the hosts of a region; the rest is on the business
 * host (CoreApiUrl.TG_HOST) and needs the user's token, which CoreHttpClient sends as the Authorization header.
 */
interface TGCoreServiceApi {

    /**
     * Called on the hub host through create(CoreApiUrl.TG_HUB). It is an Observable rather than
     * suspend, and HubSubscriber takes its answer.
     */
    @GET("hub")
    fun getHub(@QueryMap data: HashMap<String, String>): Observable<Resp<HubResp>>

    /** The user the token belongs to. */
    @GET("v1/user/info")
    suspend fun userInfo(): Resp<UserInfo>

    /** Ends the session of the user's tokens ("customToken", "token"). */
    @POST("v1/user/logout")
    suspend fun logout(@Body tokens: Map<String, String>): Resp<Any>

    /** One page (from 0) of the user's devices, own and shared. */
    @GET("v1/device/list")
    suspend fun deviceList(@Query("page") page: Int, @Query("size") size: Int): Resp<Pagination<DeviceInfo>>

    /**
     * The answer is keyed by device id.
     */
    @POST("v1/device/online")
    suspend fun deviceOnlineStatus(@Body deviceIds: List<String>): Resp<Map<String, DeviceOnlineStatus>>

    /**
     * The answer is keyed by device id.
     */
    @POST("v1/device/thumbnail")
    suspend fun deviceThumbnail(@Body deviceIds: List<String>): Resp<Map<String, DeviceThumbnail>>

    /** How to reach the device: its P2P id, password and platform. */
    @GET("v1/device/p2p")
    suspend fun deviceP2pInfo(@Query("deviceId") deviceId: String): Resp<Device>

    /** Leaves a device shared with the user. */
    @POST("v1/device/share/quit")
    suspend fun quitSharing(@Query("deviceId") deviceId: String): Resp<Any>

    /** The message categories of the devices. */
    @POST("v1/message/category")
    suspend fun messageCategory(@Body deviceIds: List<String>): Resp<List<MessageCategory>>

    /** The piece of the device's cloud recording that holds time (epoch ms). */
    @GET("v1/cloud/record")
    suspend fun cloudRecord(@Query("deviceId") deviceId: String, @Query("time") time: Long): Resp<CloudRecordChunk>

    /** Keeps a runtime log ({"content": text}); the data is its reference. */
    @POST("v1/log/upload")
    suspend fun uploadLog(@Body log: Map<String, String>): Resp<String>

    companion object {
        /** The API on the business host in use, or on [host] (the hub). */
        fun create(host: String = CoreApiUrl.TG_HOST): TGCoreServiceApi = Retrofit.Builder()
            .baseUrl(host)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(CoreHttpClient.getOkHttpClient())
            .build()
            .create(TGCoreServiceApi::class.java)

        /** Runs one request; an HTTP error comes back as its status code, a failed exchange as -1. */
        suspend fun <T> call(request: suspend TGCoreServiceApi.() -> Resp<T>): Resp<T> = try {
            // A new Retrofit instance is built on the TG_HOST of this moment for each request. The
            // OkHttpClient is shared.
            create().request()
        } catch (e: HttpException) {
            // HttpException, a non-2xx status, has to be caught before Exception, which would turn
            // it into -1. A 401 has already told Authentication by now.
            Resp.error(e.code(), e.message())
        } catch (e: Exception) {
            // Any other failure becomes code -1 with its message, such as no network, a timeout or
            // a body Gson cannot read.
            Resp.error(-1, e.message ?: e.toString())
        }
    }
}

/**
 * Every field has a default, so Gson can use the no-argument constructor and a missing field keeps
 * its default.
 */
data class HubResp(val region: String? = null, val api: String? = null, val openapi: String? = null)

/**
 * id 0 is also what Authentication.clear sets when there is no user.
 */
data class UserInfo(val id: Int = 0, val account: String? = null, val nickname: String? = null)

data class Pagination<T>(val list: List<T>? = null, val total: Int? = null)

data class DeviceInfo(
    val deviceId: String? = null,
    val deviceName: String? = null,
    val productName: String? = null,
    /** "lan", "wifi", "sim" (4G), ... */
    val connectionMode: String? = null,
    /** The device's abilities as JSON text (e.g. its "network"). */
    val deviceAbilities: String? = null,
    val isOwner: Boolean? = null,
    val extraDeviceAttributes: Map<String, Any?>? = null,
)

data class DeviceOnlineStatus(val isOnline: Boolean? = null)

data class DeviceThumbnail(val url: String? = null)

/** A piece of a cloud recording, from start to end (epoch ms): its records in CloudDecodeThread's format, in Base64. */
data class CloudRecordChunk(val start: Long = 0, val end: Long = 0, val data: String? = null)
