package com.brirador.wygljava.mvpmodule.bean;

/**
 * 会议列表与会议详情 (OA_MEETING_getMeetingAttendInfo / getMeetingByUserIDAndID) 的一行; 其字段由会议界面读取, 不在本代码中.
 */
public class ConferenceListBean {
}
