/*
 * Holds the Mavericks state of SD-card playback, the screen's actions and events, and reducers for
 * it. Each reducer is a function on CardPlayBackState that returns a copy with some fields
 * changed, for the view model to pass to setState. Query starts set Loading and results set
 * Success or Fail. Several reducers take the view model in order to copy its unfiltered
 * messageCacheList into the state.
 */
package com.braradex.app.device.vm

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.braradex.core.common.platform.LatteViewEvents
import com.braradex.core.common.platform.LatteViewModelAction
import com.braradex.core.ui.view.scheduletimeruler.model.CardModel
import com.brirolin.core.cloud.message.Message
import com.brirolin.core.cloud.message.MessageCategory
import java.util.Date

/**
 * SD-card playback of one day ([date]): the recordings on the time ruler, the day's messages (filtered by
 * [filterCategory] when it is not empty), the message categories to filter by, and whether the device has a card.
 */
data class CardPlayBackState(
    val date: Date = Date(),
    val storageList: Async<List<CardModel>> = Uninitialized,
    val messageCacheList: Async<List<Message>> = Uninitialized,
    val category: Async<List<MessageCategory>> = Uninitialized,
    val filterCategory: List<MessageCategory> = emptyList(),
    val hasSDCard: Boolean = true,
) : MavericksState

/**
 * Requests the view sends to the view model; PlayRecord and UpdateDate carry a time or a date.
 */
sealed class CardPlayBackAction : LatteViewModelAction {
    class PlayRecord(val time: Long) : CardPlayBackAction()
    object QueryAction : CardPlayBackAction()
    class UpdateSDCardAction(val hasSDCard: Boolean) : CardPlayBackAction()
    object QueryEmpty : CardPlayBackAction()
    object NoFindRecord4List : CardPlayBackAction()
    class UpdateDate(val date: Date) : CardPlayBackAction()
}

/**
 * One-off events the view model sends to the view; QueryEmpty and NoFindRecord4List carry the text
 * to show.
 */
sealed class CardPlayBackEvent : LatteViewEvents {
    data class PlayStorage(val time: Long) : CardPlayBackEvent()
    data class QueryEmpty(val text: String) : CardPlayBackEvent()
    data class NoFindRecord4List(val text: String) : CardPlayBackEvent()
    object PauseRecord : CardPlayBackEvent()
    data class PlayTimeUpdate(val time: Long) : CardPlayBackEvent()
    object DeviceConnected : CardPlayBackEvent()
}

/**
 * The receiver is the current state, and the result is the next state.
 */
private typealias Reducer = CardPlayBackState.() -> CardPlayBackState

/**
 * Only storageList changes, so the date and the card flag stay as they were.
 */
val queryFailedState: Reducer = { copy(storageList = Fail(IllegalStateException("SD-card query failed"))) }

/**
 * An empty filterCategory means no filter is applied.
 */
val resetFilterState: Reducer = { copy(filterCategory = emptyList()) }

/**
 * The lambda reads vm.messageCacheList when it runs, not when it is created, so it shows the view
 * model's list as it stands then.
 */
fun noFilterState(vm: CardPlayBackViewModel): Reducer = { copy(messageCacheList = Success(vm.messageCacheList)) }

/**
 * The shown list and the categories that produced it are set together, so the state never pairs a
 * filter with another filter's result.
 */
fun filterResultState(list: MutableList<Message>, category: List<MessageCategory>): Reducer =
    { copy(messageCacheList = Success(list), filterCategory = category) }

/**
 * Only the ruler goes to Loading; the date is unchanged.
 */
fun handleQueryAction(a: CardPlayBackAction.QueryAction): Reducer = { copy(storageList = Loading()) }

fun handleUpdateSdCardAction(a: CardPlayBackAction.UpdateSDCardAction): Reducer = { copy(hasSDCard = a.hasSDCard) }

fun handleUpdateDateAction(a: CardPlayBackAction.UpdateDate): Reducer = { copy(date = a.date) }

/**
 * The date and Loading are set in one copy, so the ruler's Loading state always belongs to the
 * date being queried.
 */
fun queryStorageStartState(date: Date): Reducer = { copy(date = date, storageList = Loading()) }

/**
 * Only the category list goes to Loading; the messages stay as shown.
 */
val queryCategoryStartState: Reducer = { copy(category = Loading()) }

/** New categories: the filter starts again from all the day's messages. */
fun queryCategorySuccessState(c: MutableList<MessageCategory>, vm: CardPlayBackViewModel): Reducer =
    { copy(category = Success(c), filterCategory = emptyList(), messageCacheList = Success(vm.messageCacheList)) }

/**
 * If the categories fail, the messages still show unfiltered, while filterCategory is left as it
 * was.
 */
fun queryCategoryErrorState(vm: CardPlayBackViewModel): Reducer =
    { copy(category = Fail(IllegalStateException("no message categories")), messageCacheList = Success(vm.messageCacheList)) }
