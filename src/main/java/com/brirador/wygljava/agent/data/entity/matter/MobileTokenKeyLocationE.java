/*
 * Holds one located position for the UserIDMac key: altitude, latitude and longitude as doubles,
 * the address split into parts, and the time as text.
 */
package com.brirador.wygljava.agent.data.entity.matter;

public class MobileTokenKeyLocationE {
    public String UserIDMac;
    public double Altitude;
    public double Latitude;
    public double Longitude;
    public String AddrStr;
    public String Province;
    public String City;
    public String CityCode;
    public String District;
    public String Street;
    public String StreetNumber;
    public String Time;
}
