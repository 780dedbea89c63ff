/*
 * Holds one serializable material line of a form and copies four of its fields into a
 * WOMaterialDetailBean.
 */
package com.brirador.delegate.bean.work_order.material

import java.io.Serializable

/**
 * 工单发料详情子单
 * */
data class WOMaterialReceiveItemBean(
    // 实际发放数量
    val actualAmount: Double,
    // 申领数量
    val amount: Double,
    // 主单id
    val formId: Long,
    // id
    val id: Long,
    val isDelete: Int,
    // 物料编码
    val materialCode: String,
    // 物料id
    val materialId: Long,
    // 物料名称
    val materialName: String,
    // 金额
    val money: Double,
    // 单价
    val price: Double,
    val usage: String,
    val usageName: String
):Serializable{
    /**
     * Uses the requested amount, not actualAmount; toInt truncates toward zero, so an amount of
     * 2.7 gives num 2.
     */
    fun toWOMaterialDetail():WOMaterialDetailBean{
        // Price is passed as the Double's string form, so 5.0 becomes "5.0".
        return  WOMaterialDetailBean(
            materialName = materialName,
            materialCode = materialCode,
            price = price.toString(),
            num = amount.toInt()
            )
    }
}
