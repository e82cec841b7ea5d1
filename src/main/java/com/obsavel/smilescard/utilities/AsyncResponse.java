package com.obsavel.smilescard.utilities;

import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/**
 * Receives the polylines and the distance text once a task has produced them.
 */
public interface AsyncResponse 
{
    void processFinish(List<Polyline> outputs, String distance);
}
