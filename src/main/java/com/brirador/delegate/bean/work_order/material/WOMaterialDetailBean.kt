package com.brirador.delegate.bean.work_order.material

import java.io.Serializable

/**
 * 物料 (a material of the store, or one line of a material form)
 * */
data class WOMaterialDetailBean(
    val materialName: String = "",
    val materialCode: String = "",
    // 单价
    val price: String = "",
    // 数量
    val num: Int = 0
) : Serializable
