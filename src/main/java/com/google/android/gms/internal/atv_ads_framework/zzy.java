/*
 * Message holding one list zzd, started from zzdd.zzs, to which the access methods append the
 * value item.zza() returns for each zzw given. Both access methods call zzf before appending. zzx
 * builders wrap the single default instance, which is made at class load and passed to zzdd.zzx.
 */
package com.google.android.gms.internal.atv_ads_framework;

public final class zzy extends zzdd implements zzeh {
    private static final zzy zzb;
    zzdh zzd;

    static {
        final zzy defaultInstance = new zzy();
        zzb = defaultInstance;
        zzdd.zzx(zzy.class, defaultInstance);
    }

    private zzy() {
        this.zzd = zzdd.zzs();
    }

    public static zzx zza() {
        return (zzx)zzy.zzb.zzp();
    }

    static void access$13100(final zzy message, final Iterable iterable) {
        message.zzf();
        // The unchecked cast makes a non-zzw element fail with ClassCastException; a null element
        // fails in item.zza(), leaving the earlier elements appended.
        for (final zzw item : (Iterable<zzw>) iterable) {
            message.zzd.zzh(item.zza());
        }
    }

    static void access$13900(final zzy message, final zzw item) {
        item.getClass();
        message.zzf();
        message.zzd.zzh(item.zza());
    }

    // Replaces an immutable list with a mutable copy of double capacity.
    final void zzf() {
        final zzdh items = this.zzd;
        if (!items.zzc()) {
            final int size = items.size();
            // Example: a list of size 3 is replaced by the result of zzd(6).
            this.zzd = items.zzd(size + size);
        }
    }

    @Override
    protected final Object zze(final int n, final Object o, final Object o2) {
        switch (n - 1) {
            default: {
                throw null;
            }
            case 4: {
                return new zzx(null);
            }
            case 3: {
                return new zzy();
            }
            case 2: {
                final Object[] array = {"", zzv.zza};
                return zzdd.zzu(zzy.zzb, "", array);
            }
            case 0: {
                return (byte)1;
            }
            case 5: {
                return zzy.zzb;
            }
        }
    }

    static zzy zzb() {
        return zzy.zzb;
    }
}
