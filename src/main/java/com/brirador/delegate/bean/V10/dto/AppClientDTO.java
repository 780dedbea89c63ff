/*
 * Describes the client app, device, push registration and user for one request as public fields.
 */
package com.brirador.delegate.bean.V10.dto;

public class AppClientDTO {
    /**
     * Boxed, like userId, so it can stay null when it is not set, unlike a primitive field.
     */
    public Integer systemKind;
    /**
     * BRIRADOR-IOS BRIRADOR-Adroid BRIRADOR-WindowsPhone
     */
    public String clientFlag;
    public String clientVersion;
    /**
     * iphone6 htc7054
     */
    public String deviceInfo;
    /**
     * IMEI|IMSI|DeviceSN
     */
    public String deviceKind;
    /**
     * 在线-1 缓存-0
     */
    public String loginStatus;
    public String pushClientId;
    public String pushClientToken;
    public String   account;
    public String   userName;
    public String packageName;
    public Long userId;
}
