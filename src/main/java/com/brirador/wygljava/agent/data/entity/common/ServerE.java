/*
 * Holds one server profile: a pool name plus property, main-server and V10 addresses. Static
 * helpers normalize addresses so they can be compared: lowercase, with no trailing slash and no
 * newseeserver.aspx suffix. getFormat returns a normalized copy. save writes the addresses into
 * LocalStoreSingleton's static fields, persists them through Utils.setData under fixed keys and
 * hands the V10 URL to LocalManager.
 */
package com.brirador.wygljava.agent.data.entity.common;

import android.content.Context;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

public class ServerE {
    public String ServerName = "";      // 项目池
    public String WyglAddress = "";     // 物业地址
    public String ServerAddress = "";   // 服务器地址
    public String v10ServerAddress = "";// V10服务器地址

    public ServerE(){};

    /**
     * Argument order differs from the four-argument constructor: serverAddress comes before
     * wyglAddress here, and v10ServerAddress stays empty.
     */
    public ServerE(String serverName,
                   String serverAddress,
                   String wyglAddress) {
        this.ServerName = serverName;
        this.WyglAddress = wyglAddress;
        this.ServerAddress = serverAddress;
    }

    public ServerE(String serverName,
                   String wyglAddress,
                   String serverAddress,
                   String v10ServerAddress) {
        this.ServerName = serverName;
        this.WyglAddress = wyglAddress;
        this.ServerAddress = serverAddress;
        this.v10ServerAddress = v10ServerAddress;
    }

    public static boolean isEquals(String address1, String address2) {
        return getFormatAddress(address1).equals(getFormatAddress(address2));
    }

    public static String getFormatAddress(String address) {
        if (address == null) return "";
        address = address.toLowerCase();
        if (address.endsWith("newseeserver.aspx")) {
            // 同时去掉前面的一个字符（通常为 "/"）
            address = address.substring(0, address.length() - "/newseeserver.aspx".length());
        }
        if (address.endsWith("/")) {
            address = address.substring(0, address.length() - 1);
        }

        return address.toLowerCase();
    }

    public ServerE getFormat() {
        ServerE point = new ServerE();
        point.ServerName = this.ServerName == null ? "" : this.ServerName;
        point.WyglAddress = getFormatAddress(this.WyglAddress);
        point.ServerAddress = getFormatAddress(this.ServerAddress);
        point.v10ServerAddress = getFormatAddress(this.v10ServerAddress);
        return point;
    }

    public void save() {
        Context context = GlobalApplication.getInstance().getApplicationContext();

        LocalStoreSingleton.ServerUrl = addPrefix(this.ServerAddress) + "/newseeserver.aspx";
        LocalStoreSingleton.Server_ROOT = addPrefix(this.WyglAddress) + "/";
        LocalStoreSingleton.V10_SERVER_URL = getFormatAddress(this.v10ServerAddress);

        Utils.setData(context, "Server_ROOT_KEY", ServerName);//设置当前项目池key
        Utils.setData(context, "Server_ROOT", LocalStoreSingleton.Server_ROOT);
        Utils.setData(context, "ServerUrl", LocalStoreSingleton.ServerUrl);
        Utils.setData(context, "v10_server_url", LocalStoreSingleton.V10_SERVER_URL);

        LocalManager.getInstance().storeWOV10Url(LocalStoreSingleton.V10_SERVER_URL);
        LocalManager.V10_SERVER_URL = LocalStoreSingleton.V10_SERVER_URL;
    }

    public String addPrefix(String address) {
        if (address.isEmpty()) return "";
        address = ((address.contains("http://") || address.contains("https://")) ? "" : "http://") + address;

        return address;
    }
}
