/*
 * Carries one tip entry as plain public fields: owner ids, background image, reminder text and
 * date, with no behavior.
 */
package com.brirador.delegate.bean.V10;

/**
 * Describe: V10 小贴士信息
 */

public class TipInfoBean {
    public long   enterpriseId;
    public long   id;
    public String backgroundImage;
    public long  organizationId;
    public String reminderContent;
    public String reminderDate;
    public long   reminderId;
    public long  userId;
}
