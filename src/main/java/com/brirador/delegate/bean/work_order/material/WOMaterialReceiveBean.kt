package com.brirador.delegate.bean.work_order.material

import java.io.Serializable

/**
 * 工单发料详情 主单据
 * */
data class WOMaterialReceiveBean(
    val businessType: Int,
    // 业务类型名称
    val businessTypeName: String,
    val costDepartmentId: Long,
    val costDepartmentName: String,
    val drawDepartmentId: String,
    val drawDepartmentName: String,
    val drawUserId: String,
    val drawUserName: String,
    // 主单号
    val formNo: String,
    // 单据状态
    val formStatus: Int,
    // id
    val id: Int,
    // 单据发货日期
    val inOutOpdate: String,
    // 是否酒水礼品领用
    val isWineGift: String,
    // 主单号id
    val logId: Int,
    val materialApplyClassify: String,
    val materialDetail: List<WOMaterialReceiveItemBean>,
    // 金额
    val money: Double,
    // 备注
    val remark: String,
    val sendUserId: Long,
    // 关联工单id
    val serviceId: Long,
    // 关联的工单编号
    val serviceNo: String,
    val serviceType: String,
    // 仓库
    val storeHouseId: Long,
    // 发料仓库
    val storeHouseName: String,
    // 物料用途
    val usage: String,
    // 物料用途名称
    val usageName: String
):Serializable
