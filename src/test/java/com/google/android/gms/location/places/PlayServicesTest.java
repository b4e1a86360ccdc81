/*
 * Checks two Play Services helpers under Robolectric: converting binders to the wrapper interface
 * and answering its descriptor, and handing failed photo-metadata and photo results to the task
 * each was built for, as seen in the "Places" log.
 */
package com.google.android.gms.location.places;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.dynamic.zzd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {

    @Test
    public void zzdGivesNullTheLocalObjectOrAProxyAndAnswersWithItsDescriptor() throws Exception {
        zzd.zza local = new zzd.zza() {
        };
        // Null in gives null out, and an object that already is the local type comes back as the
        // same instance, not wrapped.
        assertNull(zzd.zza.zzbz(null));
        assertSame(local, zzd.zza.zzbz(local));
        Binder remote = new Binder();
        // A bare Binder is not the local type, so it comes back as a new proxy whose asBinder
        // returns the original binder.
        zzd proxy = zzd.zza.zzbz(remote);
        assertNotSame(remote, proxy);
        assertSame(remote, proxy.asBinder());

        Parcel reply = Parcel.obtain();
        // The local object answers the standard interface query by writing its descriptor into the
        // reply.
        assertTrue(local.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        // Writing left the parcel's position at its end; it must be rewound before the string can
        // be read back.
        reply.setDataPosition(0);
        assertEquals("com.google.android.gms.dynamic.IObjectWrapper", reply.readString());
    }

    @Test
    public void zzfHandsEachResultToTheTaskItWasBuiltForAndTasksTurnAStatusIntoAFailure() {
        zzf.zzb metadataTask = new zzf.zzb(null, null) {
        };
        zzf.zza photoTask = new zzf.zza(null, null) {
        };
        Status failed = new Status(13);
        // Each task builds its own result from the failed status, and a handler built on that task
        // receives it; a cast would throw if a task built the other result type.
        new zzf(metadataTask).zza((PlacePhotoMetadataResult) metadataTask.zzc(failed));
        new zzf(photoTask).zza((PlacePhotoResult) photoTask.zzc(failed));
        assertSame(failed, metadataTask.zzc(failed).getStatus());
        // One log line per handled result, in call order, naming the task class, the result type
        // and status code 13.
        assertEquals(2, ShadowLog.getLogsForTag("Places").size());
        assertEquals(metadataTask.getClass().getName() + " completed with PlacePhotoMetadataResult 13",
                ShadowLog.getLogsForTag("Places").get(0).msg);
        assertEquals(photoTask.getClass().getName() + " completed with PlacePhotoResult 13",
                ShadowLog.getLogsForTag("Places").get(1).msg);
    }
}
