/*
 * Holds the three counter values, all set together through the constructor; the public fields can
 * still be changed afterwards.
 */
package com.brirador.wygljava.mvpmodule.bean;

/**
 * 会议中心的计数 (OA_MEETING_getMeetingAttendCount): 最近会议的主题, 待参加的数量, 最近时间.
 */
public class ConferenceCountBean {
    public String name;
    public int count;
    public String time;

    public ConferenceCountBean(String name, int count, String time) {
        this.name = name;
        this.count = count;
        this.time = time;
    }
}
