package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

/**
 * 资产仓库本机保存的 EMS 与 GZD 数据的一项; 其字段由资产仓库界面读取, 不在本代码中.
 */
public class AssetsWareEMSAndGZDDataE {
}
