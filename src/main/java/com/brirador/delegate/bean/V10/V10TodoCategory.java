package com.brirador.delegate.bean.V10;

import java.util.Map;

/**
 * Describe: V10 代办 分类
 */

public class V10TodoCategory {

    /**
     * precinctId : {"11":1,"15":2}
     * taskTypes : {"11":"免费维修","15":"收费维修"}
     * toDoCounts : {"11":1,"15":2}
     * defaultShowCategory :
     */

    public Map<String, Integer> precinctId;
    /**
     * Keyed by the same string ids as precinctId, as the sample above shows.
     */
    public Map<String, String>  taskTypes;
    public Map<String, Integer> toDoCounts;
    public String               defaultShowCategory;
}
