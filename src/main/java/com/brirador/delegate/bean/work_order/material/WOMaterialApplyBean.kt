package com.brirador.delegate.bean.work_order.material

import java.io.Serializable

/**
 * 工单材料申请 主单据 (what ApiWORetrofit.applyMaterial sends)
 * */
data class WOMaterialApplyBean(
    val serviceId: Long = 0,
    val serviceNo: String = "",
    val serviceType: String = "",
    // 物料用途
    val usage: String = "",
    val drawDepartmentId: String = "",
    val drawDepartmentName: String = "",
    val costDepartmentId: Long = 0,
    val costDepartmentName: String = "",
    val businessType: Int = 0,
    val storeHouseId: Long = 0,
    val storeHouseName: String = "",
    val inOutOpdate: String = "",
    val remark: String = ""
) : Serializable
