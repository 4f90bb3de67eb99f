package com.seltarel.torradex.widget

/** 小组件行预览使用的稳定展示数据。 */
internal data class WidgetItem(val id: String, val name: String, val precision: Int, val icon: String, val paused: Boolean)
