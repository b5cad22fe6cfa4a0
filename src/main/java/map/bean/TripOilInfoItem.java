/*
 * One public field, 0 until assigned; nothing validates it.
 */
package map.bean;

/**
 * 按油耗着色的路段颜色
 */
public class TripOilInfoItem {
    public int colour;
}
