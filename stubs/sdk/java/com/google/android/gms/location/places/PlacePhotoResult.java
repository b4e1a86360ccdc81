package com.google.android.gms.location.places;

import android.graphics.Bitmap;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the Play services places types that no registry serves at 8.4.0: the result of a
 * photo call.
 */
public class PlacePhotoResult implements Result {

    private final Status status;

    public PlacePhotoResult(Status status, Bitmap photo) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
