/*
 * Three public arrays with no checks; any of them may be null.
 */
package map.bean;

/**
 * 一段轨迹：轨迹点，以及每个点所在路段的速度颜色和油耗颜色（下标与轨迹点一致）
 */
public class TripInfo {
    public TripTrackDetailedListItem[] trackDetailedList;
    public TripSpeedInfoListItem[] speedinfoList;
    public TripOilInfoItem[] oilinfoList;
}
