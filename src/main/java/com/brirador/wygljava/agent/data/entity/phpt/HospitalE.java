package com.brirador.wygljava.agent.data.entity.phpt;

/**
 * 本机保存的所在医院; 其字段由医院相关界面读取, 不在本代码中.
 */
public class HospitalE {
}
