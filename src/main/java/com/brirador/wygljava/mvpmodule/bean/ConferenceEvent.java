package com.brirador.wygljava.mvpmodule.bean;

/**
 * EventBus 事件: 会议的签到状态有变, 会议相关界面据此刷新.
 */
public class ConferenceEvent {
}
