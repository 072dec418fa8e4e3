/*
 * Builder for zzu: zza writes zze and zzb writes zzf through zzu's access methods after calling
 * zzm, and both return this.
 */
package com.google.android.gms.internal.atv_ads_framework;

public final class zzt extends zzda implements zzeh
{
    zzt(final zzab marker) {
        super(zzu.zzb());
    }
    
    public final zzt zza(final String value) {
        this.zzm();
        zzu.access$13100((zzu)this.zza, value);
        return this;
    }
    
    public final zzt zzb(final String value) {
        this.zzm();
        zzu.access$13900((zzu)this.zza, value);
        return this;
    }

    // Never meant to be used; always throws.
    private zzt() {
        super(null);
        throw null;
    }
}
