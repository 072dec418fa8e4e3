/*
 * Holds a message with four object fields, each flagged by its own bit in zzd, plus one slot zzf
 * that holds either a zzn or a zzy, with zze recording which. One static default instance is built
 * at class load and passed to zzdd.zzx. zzb returns it, zze returns it for request 5, and zza
 * casts its zzp() result to a zzz builder. The access methods are the only writers shown, and zzz
 * calls them.
 */
package com.google.android.gms.internal.atv_ads_framework;

public final class zzaa extends zzdd implements zzeh {
    private static final zzaa zzb;
    int zzd;
    Object zzf;
    zzu zzg;
    zzk zzh;
    zzs zzi;
    zzp zzj;
    /**
     * 0 means zzf holds nothing; access$20800 sets 5 for a zzy and access$13900 sets 6 for a zzn.
     */
    int zze = 0;

    static {
        zzaa defaultInstance = new zzaa();
        zzb = defaultInstance;
        zzdd.zzx(zzaa.class, defaultInstance);
    }

    private zzaa() {
    }

    public static zzz zza() {
        return (zzz) zzb.zzp();
    }

    static void access$13100(final zzaa message, final zzk value) {
        // getClass throws NullPointerException on a null value before any field changes, leaving
        // the message as it was.
        value.getClass();
        message.zzh = value;
        message.zzd |= 2;
    }

    static void access$13900(final zzaa message, final zzn value) {
        // Writing zzf replaces whatever the slot held, so a later zzn discards an earlier zzy and
        // the reverse.
        value.getClass();
        message.zzf = value;
        message.zze = 6;
    }

    static void access$16900(final zzaa message, final zzp value) {
        value.getClass();
        message.zzj = value;
        message.zzd |= 8;
    }

    static void access$17700(final zzaa message, final zzu value) {
        value.getClass();
        message.zzg = value;
        message.zzd |= 1;
    }

    static void access$18300(final zzaa message, final zzs value) {
        value.getClass();
        message.zzi = value;
        message.zzd |= 4;
    }

    static void access$20800(final zzaa message, final zzy value) {
        value.getClass();
        message.zzf = value;
        message.zze = 5;
    }

    @Override
    protected final Object zze(final int n, final Object o, final Object o2) {
        // Dispatches on n - 1: 0 yields the byte 1, 2 builds a result from the default instance
        // and the field array through zzdd.zzu, 3 a fresh instance, 4 a new zzz, 5 the shared
        // default; any other value throws NullPointerException through throw null.
        switch (n - 1) {
            default: {
                throw null;
            }
            case 4: {
                return new zzz(null);
            }
            case 3: {
                return new zzaa();
            }
            case 2: {
                final Object[] array = {"", "", "", "", "", "", "", zzy.class, zzn.class};
                return zzdd.zzu(zzaa.zzb, "", array);
            }
            case 0: {
                return (byte)1;
            }
            case 5: {
                return zzaa.zzb;
            }
        }
    }

    static zzaa zzb() {
        return zzaa.zzb;
    }
}
