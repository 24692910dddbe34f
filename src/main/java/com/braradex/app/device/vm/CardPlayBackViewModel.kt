/*
 * Drives SD-card playback for one day. queryStorageList asks DeviceStoragePlayback for that day's
 * recording index, and the shared callback turns the answer into timeline CardModel segments in
 * state, then starts playback at the first segment. Seeks are checked against the cached index
 * before a PlayStorage event goes out, and timeUpdate holds back player positions that lag a
 * pending seek. Event categories come from QueryMessageCategoryUseCase and filter
 * messageCacheList. State changes go through reducer helpers such as queryFailedState, and one-off
 * UI signals are posted on _viewEvents.
 */
package com.braradex.app.device.vm

import android.content.Context
import androidx.core.util.Consumer
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.ViewModelContext
import com.airbnb.mvrx.hilt.AssistedViewModelFactory
import com.airbnb.mvrx.hilt.HiltMavericksViewModelFactory
import com.blankj.utilcode.util.LogUtils
import com.braradex.app.device.R
import com.braradex.app.message.domain.QueryMessageCategoryUseCase
import com.braradex.core.common.dispatcher.Dispatcher
import com.braradex.core.common.dispatcher.LatteDispatchers
import com.braradex.core.common.platform.LatteViewModel
import com.braradex.core.data.result.LatteResult
import com.braradex.core.ui.view.scheduletimeruler.model.CardModel
import com.braradex.core.ui.view.scheduletimeruler.model.toDayTime
import com.braradex.core.ui.view.scheduletimeruler.dayFormat
import com.brirolin.core.cloud.message.Message
import com.brirolin.core.cloud.message.MessageCategory
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.media.source.impl.local.DeviceStoragePlayback
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import java.util.Date
import kotlin.math.abs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CardPlayBackViewModel @AssistedInject constructor(
    @Assisted initialState: CardPlayBackState,
    private val context: Context,
    @Dispatcher(LatteDispatchers.IO)
    private val io: CoroutineDispatcher,
    private val queryMessageCategoryUseCase: QueryMessageCategoryUseCase,
) : LatteViewModel<CardPlayBackState, CardPlayBackAction, CardPlayBackEvent>(initialState) {

    /**
     * Built on the first queryStorageList call and then reused, so a different facade passed to
     * later calls is ignored.
     */
    private var deviceStoragePlayback: DeviceStoragePlayback? = null

    private var job: Job? = null

    /**
     * Every storage query reports here. The handling runs on the io dispatcher. A failed response
     * sets queryFailedState, and a successful one with null data is treated as an empty list.
     */
    private val callback = Consumer<Resp<List<DeviceStoragePlayback.Index>?>> {
        LogUtils.e("CardPlayBackViewModel query storage list result success ${it.success}");
        viewModelScope.launch(io){
            if (it.success) {
                updateIndexData(it.data);
            } else {
                setState(queryFailedState);
            }
        }
    }

    /**
     * Replaced on every successful query; seekTo checks requested times against these ranges.
     */
    private var recordCacheList: List<DeviceStoragePlayback.Index> = listOf();

    /**
     * filterEventList filters from this list. updateIndexData clears it when the day has no
     * recordings and otherwise publishes it unchanged into state.
     */
    internal var messageCacheList: List<Message> = mutableListOf();

    /**
     * The first index entry is played before the timeline is built. Entries sharing a start time
     * collapse into one segment, so starts 100, 100 and 200 give two CardModels.
     */
    private fun updateIndexData(data: List<DeviceStoragePlayback.Index>?) {
        val indexList = data ?: listOf();
        recordCacheList = indexList;
        indexList.getOrNull(0)?.let {
            postPlayRecord(it.start)
        }
        // Any exception while building segments leaves storageList as an empty Success, so the UI
        // still leaves its loading state.
        try {
            val viewPointList: MutableList<CardModel> = java.util.ArrayList()
            data?.let {
                it.distinctBy { index -> index.start }
                    .map { CardModel("", "", it.start, it.end, color = com.braradex.core.ui.R.color.black15) }
                    .toList()
            }?.also {
                viewPointList.addAll(it);
            }

            // 无数据，消息数据设为空
            if (recordCacheList.isEmpty()) {
                messageCacheList = listOf();
            }

            LogUtils.e("卡回放片断总数: ${viewPointList.size}")
            // Both lists are published together so the timeline and the event list describe the
            // same day.
            setState {
                copy(storageList = Success(viewPointList), messageCacheList = Success(this@CardPlayBackViewModel.messageCacheList))
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            e.printStackTrace()
            setState {
                copy(storageList = Success(java.util.ArrayList<CardModel>()))
            }
        }
    }

    // 获取卡录像模型有颜色
    private fun getRecordColor(label: String?): Int {
        return if (label.isNullOrEmpty()) com.braradex.core.ui.R.color.black15 else com.braradex.core.ui.R.color.event_color_active;
    }

    // 过滤卡事件列表数据
    fun filterEventList(category: List<MessageCategory>) {
        viewModelScope.launch {
            // The filter fields are reset first, so no earlier selection survives into either
            // branch below.
            setState(resetFilterState) // 重置state中的过滤相关的值
            if (category.isEmpty() || (category.size == 1 && category[0].categoryLabel == "_all_")) {
                // "全部"
                setState(noFilterState(this@CardPlayBackViewModel))
            } else {
                // A message is kept when its event's categoryLabel equals the label of any
                // selected category.
                val newList = messageCacheList.filter {
                    category.any { c -> c.categoryLabel == it.event?.categoryLabel }
                }.toMutableList()

                setState(filterResultState(newList, category))
            }
        }
    }

    override fun handle(action: CardPlayBackAction) {
        when (action) {
            is CardPlayBackAction.PlayRecord -> {
                // Unlike seekTo, this posts the time as given, with no range check and no clamping
                // to midnight.
                _viewEvents.post(CardPlayBackEvent.PlayStorage(action.time));
            }
            is CardPlayBackAction.QueryAction -> setState(handleQueryAction(action))
            is CardPlayBackAction.UpdateSDCardAction ->
                setState(handleUpdateSdCardAction(action))
            is CardPlayBackAction.QueryEmpty -> {
                _viewEvents.post(CardPlayBackEvent.QueryEmpty(context.getString(R.string.sd_playback_empty)));
            }
            is CardPlayBackAction.NoFindRecord4List -> {
                //  卡回放当前时间无录像
                _viewEvents.post(CardPlayBackEvent.NoFindRecord4List(context.getString(R.string.no_video_please_to_scroll)));
            }
            is CardPlayBackAction.UpdateDate -> setState(handleUpdateDateAction(action))
        }
    }

    // 停止播放
    fun pauseRecord() {
        _viewEvents.post(CardPlayBackEvent.PauseRecord);
    }

    fun seekTo(time: Long) {
        viewModelScope.launch {
            // 查找时间范围
            val inRange = recordCacheList.any { time in it.start..it.end }
            if (inRange) {
                postPlayRecord(time)
            } else {
                //  卡回放当前时间无录像
                _viewEvents.post(CardPlayBackEvent.NoFindRecord4List(context.getString(R.string.no_video_please_to_scroll)));
            }
        }
    }

    fun queryStorageList(facade: DeviceFacade, date: Date = Date()) {
        // The start state is set before the query, so the UI shows loading until the callback
        // reports.
        setState(queryStorageStartState(date));
        deviceStoragePlayback = deviceStoragePlayback ?: DeviceStoragePlayback(facade)
        LogUtils.e("开始查询设备卡回放数据")
        // The query is made per day, using the selected date formatted with dayFormat.
        deviceStoragePlayback?.query(dayFormat.format(date), callback)
    }

    fun queryCategory(deviceId: String) {
        viewModelScope.launch(io) {
            setState(queryCategoryStartState);
            // If the result is neither Success nor Error, state stays at queryCategoryStartState.
            val categoryResult = queryMessageCategoryUseCase.invoke(mutableListOf(deviceId));
            if (categoryResult is LatteResult.Success) {
                val category = categoryResult.data as MutableList<MessageCategory>;
                LogUtils.e("queryCategory >>>", category)
                setState(queryCategorySuccessState(category, this@CardPlayBackViewModel))
            } else if (categoryResult is LatteResult.Error) {
                setState(queryCategoryErrorState(this@CardPlayBackViewModel))
            }
        }
    }

    /**
     * The last seek target, or 0 when no seek is pending; timeUpdate compares positions against
     * it.
     */
    private var pendingSeekTime: Long = 0L;
    /**
     * Counts the stale positions dropped since the last seek.
     */
    private var updateSeekTimeCount = 0;

    /**
     * Clamps to midnight of the state's date. If that midnight is T0, a request for T0 - 500 plays
     * from T0. The stale counter is reset for each new seek.
     */
    private fun postPlayRecord(time: Long) {
        viewModelScope.launch {
            // 卡回放，不能小于当天0点时间戳
            val zeroClockTimeStamp = toDayTime((awaitState().date), 0, 0, 0);
            pendingSeekTime = if (time < zeroClockTimeStamp) zeroClockTimeStamp else time;
            updateSeekTimeCount = 0;
            _viewEvents.post(CardPlayBackEvent.PlayStorage(pendingSeekTime));
        }
    }

    fun timeUpdate(time: Long?) {
        if (time != null) {
            // A position more than 3000 ms away from the last requested seek time is treated as
            // stale output from before the seek and is not forwarded. pendingSeekTime of 0 means no
            // seek is pending, so every update passes through.
            if (pendingSeekTime != 0L && (abs(pendingSeekTime - time) >= 3000)) {
                // Example: with pendingSeekTime 10000, updates at 2000, 3000 and 4000 are dropped
                // and counted. The fourth clears the pending seek but is itself still dropped, and
                // the next position passes through.
                updateSeekTimeCount += 1; // 与seek时间相差过大，累计超过3次后放弃等待
                if (updateSeekTimeCount > 3) {
                    updateSeekTimeCount = 0;
                    pendingSeekTime = 0L;
                }
                return;
            }
            // A position within 3000 ms confirms the seek, so the pending value is cleared before
            // it is forwarded.
            pendingSeekTime = 0L;
            _viewEvents.post(CardPlayBackEvent.PlayTimeUpdate(time));
        }
    }

    /**
     * Hilt supplies the injected dependencies, and this factory takes the initial Mavericks state.
     */
    @AssistedFactory
    interface Factory : AssistedViewModelFactory<CardPlayBackViewModel, CardPlayBackState> {
        override fun create(state: CardPlayBackState): CardPlayBackViewModel
    }

    /**
     * Mavericks builds this ViewModel through Hilt via the companion.
     */
    companion object : MavericksViewModelFactory<CardPlayBackViewModel, CardPlayBackState>
    by HiltMavericksViewModelFactory(CardPlayBackViewModel::class.java);

    /**
     * Only posts an event and leaves state unchanged.
     */
    fun sendConnectedEvent() {
        _viewEvents.post(CardPlayBackEvent.DeviceConnected);
    }
}
