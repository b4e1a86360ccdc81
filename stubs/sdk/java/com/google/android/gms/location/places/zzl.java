package com.google.android.gms.location.places;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the Play services places types that no registry serves at 8.4.0: a places task.
 */
public class zzl {

    /**
     * A pending places call on an Api through a GoogleApiClient. Its result is handed in through
     * zzb and written to the Android log under "Places".
     */
    public static abstract class zzb {

        public zzb(Api api, GoogleApiClient googleApiClient) {
        }

        /**
         * The failure result for status.
         */
        protected abstract Result zzc(Status status);

        public void zzb(Result result) {
            Log.i("Places", getClass().getName() + " completed with " + result.getClass().getSimpleName()
                    + " " + result.getStatus().getStatusCode());
        }
    }
}
