/*
 * Gives one matter record: ID, title, content, author, and the creation time both raw and as
 * display text.
 */
package com.brirador.wygljava.agent.data.entity.matter.matterList;

public class MatterDetailRecordE {
    public long ID;
    public String Title;
    public String Content;
    public String CreateUserName;
    public String CreateDateTime;
    public String CreateDateTimeDisplayStr;
}
