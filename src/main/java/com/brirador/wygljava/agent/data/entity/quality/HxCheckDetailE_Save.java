package com.brirador.wygljava.agent.data.entity.quality;

/**
 * 上传的一条 HX 检查明细.
 */
public class HxCheckDetailE_Save {
    public long ID;
}
