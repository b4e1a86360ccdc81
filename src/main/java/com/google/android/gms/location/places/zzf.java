/*
 * Callback that hands a finished photo-metadata or photo result back to the task it was built
 * with. Each constructor sets one of the two task fields and leaves the other null, and each zza
 * overload forwards its result to the matching field through zzb. The nested zzb and zza task
 * classes build results from a status alone: zzc delegates to a, which wraps the status in a
 * PlacePhotoMetadataResult or PlacePhotoResult with a null second argument.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class zzf extends com.google.android.gms.location.places.internal.zzh.zza {
    private final zzb metadataTask;
    private final zzf.zza photoTask;

    public static abstract class zzb<A extends Api.zze> extends zzl.zzb {
        public zzb(Api api, GoogleApiClient googleApiClient) {
            super(api, googleApiClient);
        }

        /**
         * Passes null as the second argument, so the result carries only the given status.
         */
        protected PlacePhotoMetadataResult a(Status status) {
            return new PlacePhotoMetadataResult(status, null);
        }

        @Override
        protected Result zzc(Status status) {
            return a(status);
        }
    }

    public static abstract class zza<A extends Api.zze> extends zzl.zzb {
        public zza(Api api, GoogleApiClient googleApiClient) {
            super(api, googleApiClient);
        }

        /**
         * Passes null as the second argument, so the photo result carries only the given status.
         */
        protected PlacePhotoResult a(Status status) {
            return new PlacePhotoResult(status, null);
        }

        @Override
        protected Result zzc(Status status) {
            return a(status);
        }
    }

    /**
     * photoTask is left null, so this instance only routes metadata results.
     */
    public zzf(zzb metadataTask) {
        this.metadataTask = metadataTask;
        this.photoTask = null;
    }

    /**
     * metadataTask is left null, so this instance only routes photo results.
     */
    public zzf(zzf.zza photoTask) {
        this.metadataTask = null;
        this.photoTask = photoTask;
    }

    @Override
    public void zza(PlacePhotoMetadataResult placePhotoMetadataResult) {
        this.metadataTask.zzb(placePhotoMetadataResult);
    }

    @Override
    public void zza(PlacePhotoResult placePhotoResult) {
        this.photoTask.zzb(placePhotoResult);
    }
}
