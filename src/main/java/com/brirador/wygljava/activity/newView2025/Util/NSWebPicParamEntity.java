/*
 * Nests a type and value pair under param, matching a JSON shape of
 * {"param":{"type":...,"value":...}}.
 */
package com.brirador.wygljava.activity.newView2025.Util;

public class NSWebPicParamEntity {
    public PicEntity param;

    public class PicEntity {
        public String type;
        public String value;
    }
}
