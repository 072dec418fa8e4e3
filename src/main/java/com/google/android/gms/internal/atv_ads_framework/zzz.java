/*
 * Builder for zzaa whose setters each call zzm and then write one zzaa field through an access
 * method. zzc and zzd take builders and store the result of their zzi call, cast to zzp or zzu,
 * while the rest take finished values. zzb and zzf share zzaa's single slot zzf, so the later call
 * wins.
 */
package com.google.android.gms.internal.atv_ads_framework;

public final class zzz extends zzda implements zzeh {
    zzz(final zzab marker) {
        super(zzaa.zzb());
    }

    public final zzz zza(final zzk value) {
        this.zzm();
        zzaa.access$13100((zzaa)this.zza, value);
        return this;
    }

    public final zzz zzb(final zzn value) {
        this.zzm();
        zzaa.access$13900((zzaa)this.zza, value);
        return this;
    }

    public final zzz zzc(final zzo builder) {
        this.zzm();
        // The cast expects builder.zzi() to return a zzp, and the value then goes through the null
        // check in access$16900.
        zzaa.access$16900((zzaa)this.zza, (zzp)builder.zzi());
        return this;
    }

    public final zzz zzd(final zzt builder) {
        this.zzm();
        zzaa.access$17700((zzaa)this.zza, (zzu)builder.zzi());
        return this;
    }

    public final zzz zze(final zzs value) {
        this.zzm();
        zzaa.access$18300((zzaa)this.zza, value);
        return this;
    }

    public final zzz zzf(final zzy value) {
        this.zzm();
        zzaa.access$20800((zzaa)this.zza, value);
        return this;
    }

    // Never meant to be used; always throws.
    private zzz() {
        super(null);
        throw null;
    }
}
