/*
 * A single public color value, 0 until set; nothing checks it.
 */
package map.bean;

/**
 * 按速度着色的路段颜色
 */
public class TripSpeedInfoListItem {
    public int colour;
}
