/*
 * Holds one selectable choice: resource ids, an optional parent id and nested child choices.
 */
package com.braradex.app.device.utils

data class ChooseEntity(
    val id: Int,
    val parentId: Int? = null,
    val icon: Int,
    val labelResId: Int,
    val summaryResId: Int,
    val stubConfig: List<ChooseEntity>? = null
)
