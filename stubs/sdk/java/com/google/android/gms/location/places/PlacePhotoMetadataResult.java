package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the Play services places types that no registry serves at 8.4.0: the result of a
 * photo-metadata call.
 */
public class PlacePhotoMetadataResult implements Result {

    private final Status status;

    public PlacePhotoMetadataResult(Status status, Object photoMetadata) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
