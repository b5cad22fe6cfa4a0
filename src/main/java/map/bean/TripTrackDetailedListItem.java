/*
 * Public fields with no checks; each reads 0 until assigned.
 */
package map.bean;

/**
 * 轨迹点：经纬度（度），速度（km/h），油耗（L/100km），时间戳
 */
public class TripTrackDetailedListItem {
    public double longitude;
    public double latitude;
    public int speed;
    public int oil;
    public long times;
}
