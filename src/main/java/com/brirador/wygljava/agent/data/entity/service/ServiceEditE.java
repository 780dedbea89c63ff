package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * 修改报事 (2565) 的内容: 哪张报事单, 及可改的标题, 描述, 类型, 地点 (1 公共, 2 业主) 与有偿 (0 无偿, 1 有偿).
 */
public class ServiceEditE implements Serializable {
    public long ServicesID;
    public String StyleID;
    public String Title;
    public String Content;
    public long ServiceTypeID;
    public String ServiceTypeName;
    public int Site;
    public int IsChargePay;
}
