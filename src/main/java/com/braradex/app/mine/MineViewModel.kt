/*
 * Loads the signed-in user from the cloud into Mavericks state. queryUserInfo calls the service in
 * the view model scope, turns the reply into a LatteResult and stores it, and userState streams
 * that field to the screen.
 */
package com.braradex.app.mine

import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.hilt.AssistedViewModelFactory
import com.airbnb.mvrx.hilt.HiltMavericksViewModelFactory
import com.braradex.core.data.database.model.UserEntity
import com.braradex.core.data.result.LatteResult
import com.brirolin.core.backend.service.api.TGCoreServiceApi
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Starts as Loading until the first queryUserInfo reply arrives.
 */
data class MineState(val user: LatteResult<UserEntity> = LatteResult.Loading) : MavericksState

/** The signed-in user as the cloud describes them (v1/user/info). */
class MineViewModel @AssistedInject constructor(@Assisted initialState: MineState) :
    MavericksViewModel<MineState>(initialState) {

    val userState: Flow<LatteResult<UserEntity>> = stateFlow.map { it.user }

    fun queryUserInfo() {
        viewModelScope.launch {
            val resp = TGCoreServiceApi.call { userInfo() }
            val info = resp.data
            // Success needs both the success flag and non-null data, so a successful reply without
            // data still becomes an Error, e.g. Error(-1, message) when code is null. A null
            // nickname becomes an empty name.
            val user = if (resp.success && info != null) LatteResult.Success(UserEntity(info.nickname.orEmpty()))
            else LatteResult.Error(resp.code ?: -1, resp.message)
            setState { copy(user = user) }
        }
    }

    companion object : MavericksViewModelFactory<MineViewModel, MineState> by HiltMavericksViewModelFactory(
        MineViewModel::class.java
    )

    @AssistedFactory
    interface Factory : AssistedViewModelFactory<MineViewModel, MineState> {
        override fun create(state: MineState): MineViewModel
    }
}
