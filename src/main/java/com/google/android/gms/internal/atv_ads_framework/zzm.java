/*
 * Builder for zzn whose three setters each call zzm, then pass the raw int to one zzn access
 * method, which stores it minus one; zza sets zze, zzb sets zzg and zzc sets zzf.
 */
package com.google.android.gms.internal.atv_ads_framework;

public final class zzm extends zzda implements zzeh
{
    zzm(final zzab marker) {
        super(zzn.zzb());
    }
    
    public final zzm zza(final int value) {
        this.zzm();
        zzn.access$13100((zzn)this.zza, value);
        return this;
    }
    
    public final zzm zzb(final int value) {
        this.zzm();
        zzn.access$13900((zzn)this.zza, value);
        return this;
    }
    
    public final zzm zzc(final int value) {
        this.zzm();
        zzn.access$16900((zzn)this.zza, value);
        return this;
    }

    // Never meant to be used; always throws.
    private zzm() {
        super(null);
        throw null;
    }
}
