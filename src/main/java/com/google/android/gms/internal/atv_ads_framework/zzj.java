/*
 * Builder for zzk, started from zzk's default instance; each setter calls zzm, writes through a
 * zzk access method on this.zza, and returns this so calls can be chained.
 */
package com.google.android.gms.internal.atv_ads_framework;

public final class zzj extends zzda implements zzeh
{
    zzj(final zzab marker) {
        super(zzk.zzb());
    }
    
    public final zzj zza(final String value) {
        this.zzm();
        zzk.access$13100((zzk)this.zza, value);
        return this;
    }
    
    public final zzj zzb(final boolean value) {
        this.zzm();
        zzk.access$13900((zzk)this.zza, value);
        return this;
    }

    // Never meant to be used; always throws.
    private zzj() {
        super(null);
        throw null;
    }
}
