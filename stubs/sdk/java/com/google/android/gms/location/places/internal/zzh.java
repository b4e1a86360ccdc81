package com.google.android.gms.location.places.internal;

import com.google.android.gms.location.places.PlacePhotoMetadataResult;
import com.google.android.gms.location.places.PlacePhotoResult;

/**
 * Stand-in for the Play services places types that no registry serves at 8.4.0: the places
 * callbacks.
 */
public interface zzh {

    abstract class zza implements zzh {

        public abstract void zza(PlacePhotoMetadataResult placePhotoMetadataResult);

        public abstract void zza(PlacePhotoResult placePhotoResult);
    }
}
