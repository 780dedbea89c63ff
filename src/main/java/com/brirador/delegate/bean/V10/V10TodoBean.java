/*
 * Summarises one to-do category: its latest record, unread and other counts, type, display name
 * and precinct. The nested LastRecord holds that latest entry's creator, title and time. There is
 * no logic beyond the two toString methods, and the outer one embeds the inner one's output.
 */
package com.brirador.delegate.bean.V10;

/**
 * Describe: V10 待办任务列表
 */
public class V10TodoBean {
    public LastRecord lastRecord;
    public int unReadCount;
    public int inReadCount;
    public int recordType;
    public String    recordTypeName;
    public int       precinctId;

    @Override
    public String toString() {
        // Leaves out inReadCount and precinctId; a null lastRecord prints as "null" through string
        // concatenation instead of throwing.
        return
                "V10TodoBean{" +
                        "lastRecord=" + lastRecord +
                        ", unReadCount=" + unReadCount +
                        ", recordType=" + recordType +
                        ", recordTypeName='" + recordTypeName + '\'' +
                        '}';
    }


    public static class LastRecord {
        /**
         * Starts each field as an empty string, so a LastRecord whose fields are never assigned
         * prints '' rather than null.
         */
        public String createUserName = "";
        public String title = "";
        public String createDateTime = "";

        @Override
        public String toString() {
            return
                    "LastRecord{" +
                            "createUserName='" + createUserName + '\'' +
                            ", title='" + title + '\'' +
                            ", createDateTime='" + createDateTime + '\'' +
                            '}';
        }
    }

}
