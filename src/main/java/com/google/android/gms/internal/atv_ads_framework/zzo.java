/*
 * Builder for zzp: zza sets zzg, zzb sets zzf, and zzc sets the int zze minus one, each after
 * calling zzm and each returning this for chaining.
 */
package com.google.android.gms.internal.atv_ads_framework;

public final class zzo extends zzda implements zzeh
{
    zzo(final zzab marker) {
        super(zzp.zzb());
    }
    
    public final zzo zza(final String value) {
        this.zzm();
        zzp.access$13100((zzp)this.zza, value);
        return this;
    }
    
    public final zzo zzb(final String value) {
        this.zzm();
        zzp.access$13900((zzp)this.zza, value);
        return this;
    }
    
    public final zzo zzc(final int value) {
        this.zzm();
        zzp.access$16900((zzp)this.zza, value);
        return this;
    }

    // Never meant to be used; always throws.
    private zzo() {
        super(null);
        throw null;
    }
}
