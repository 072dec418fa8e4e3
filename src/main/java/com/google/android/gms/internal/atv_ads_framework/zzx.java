/*
 * Builder for zzy: zza appends item.zza() for every element of an Iterable and zzb for one zzw,
 * each calling zzm first and returning this.
 */
package com.google.android.gms.internal.atv_ads_framework;

public final class zzx extends zzda implements zzeh
{
    zzx(final zzab marker) {
        super(zzy.zzb());
    }
    
    public final zzx zza(final Iterable iterable) {
        this.zzm();
        zzy.access$13100((zzy)this.zza, iterable);
        return this;
    }
    
    public final zzx zzb(final zzw item) {
        this.zzm();
        zzy.access$13900((zzy)this.zza, item);
        return this;
    }

    // Never meant to be used; always throws.
    private zzx() {
        super(null);
        throw null;
    }
}
