/*
 * Message with an int zze and two strings zzf and zzg, flagged in zzd by bits 1, 2 and 4
 * respectively. Strings start empty, and the int is stored as the given value minus one. Null
 * strings are rejected before any change. The one default instance, made at class load and passed
 * to zzdd.zzx, seeds zzo builders.
 */
package com.google.android.gms.internal.atv_ads_framework;

public final class zzp extends zzdd implements zzeh {
    private static final zzp zzb;
    int zzd;
    int zze;
    String zzf;
    String zzg;

    static {
        final zzp defaultInstance = new zzp();
        zzb = defaultInstance;
        zzdd.zzx(zzp.class, defaultInstance);
    }

    private zzp() {
        this.zzf = "";
        this.zzg = "";
    }

    public static zzo zza() {
        return (zzo)zzp.zzb.zzp();
    }

    static void access$13100(final zzp message, final String value) {
        value.getClass();
        // The getClass call above has already rejected null, so bit 4 is set only for a non-null
        // value.
        message.zzd |= 4;
        message.zzg = value;
    }

    static void access$13900(final zzp message, final String value) {
        value.getClass();
        message.zzd |= 2;
        message.zzf = value;
    }

    @Override
    protected final Object zze(final int n, final Object o, final Object o2) {
        switch (n - 1) {
            default: {
                throw null;
            }
            case 4: {
                return new zzo(null);
            }
            case 3: {
                return new zzp();
            }
            case 2: {
                final Object[] array = {"", "", zzq.zza, "", ""};
                return zzdd.zzu(zzp.zzb, "", array);
            }
            case 0: {
                return (byte)1;
            }
            case 5: {
                return zzp.zzb;
            }
        }
    }

    static zzp zzb() {
        return zzp.zzb;
    }

    static void access$16900(final zzp message, final int value) {
        // Example: zzc(1) on the builder stores 0 here, and bit 1 still records that the field was
        // set.
        message.zze = value - 1;
        message.zzd |= 1;
    }
}
