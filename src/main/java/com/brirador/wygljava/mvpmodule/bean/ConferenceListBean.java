package com.brirador.wygljava.mvpmodule.bean;

/**
 * 会议列表与会议详情 (OA_MEETING_getMeetingAttendInfo / getMeetingByUserIDAndID) 的一行: 会议与当前用户的签到.
 */
public class ConferenceListBean {
    public int id;
    public String name;
    public String startTime;
    public String endTime;
    public String address;
    public String content;
    // 当前用户是否已签到 (1 已签到), 及签到时间
    public int isAttend;
    public String signInTime;
}
