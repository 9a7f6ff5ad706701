package com.galsaza.action.lpmsdblib.bean.vtuner;

import com.galsaza.model.vtuner.VTunerStationItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A vTuner station in a play list.
 */
public class VtuenrPlayItem extends LPPlayItem {

    /** The item as a vTuner station. */
    public VTunerStationItem covert2VTunerItem() {
        VTunerStationItem station = new VTunerStationItem();
        station.StationId = getTrackId();
        station.StationName = getTrackName();
        station.Logo = getTrackImage();
        station.StationUrl = getTrackUrl();
        return station;
    }
}
