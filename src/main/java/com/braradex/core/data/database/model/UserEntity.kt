package com.braradex.core.data.database.model

/** The signed-in user as the cloud describes them. */
data class UserEntity(val nickName: String)
