package com.brirador.wygljava.agent.data.entity.work;

import java.io.Serializable;

/**
 * 业主信息查询 (2019) 返回中的一行; 界面不读其字段.
 */
public class OwnerChargeNeedPayListE implements Serializable {
}
