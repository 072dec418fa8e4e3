/*
 * Message with a string zze and a boolean zzf, marked in zzd by bits 1 and 2 when set through the
 * access methods. The default instance is created once at class load and handed to zzdd.zzx. zzj
 * builders and the zze dispatch both use it.
 */
package com.google.android.gms.internal.atv_ads_framework;

public final class zzk extends zzdd implements zzeh {
    private static final zzk zzb;
    
    int zzd;
    boolean zzf;
    String zze;
    
    static {
        zzb = new zzk();
        zzdd.zzx(zzk.class, zzk.zzb);
    }
    
    private zzk() {
        // Starts with an empty string rather than null, so an unset zze reads as empty.
        this.zze = "";
    }
    
    public static zzj zza() {
        return (zzj)zzk.zzb.zzp();
    }

    static void access$13100(final zzk message, final String value) {
        // Rejects null with NullPointerException before setting bit 1, so a failed call leaves zzd
        // untouched.
        value.getClass();
        message.zzd |= 1;
        message.zze = value;
    }
    
    @Override
    protected final Object zze(final int n, final Object o, final Object o2) {
        switch (n - 1) {
            default: {
                throw null;
            }
            case 4: {
                return new zzj(null);
            }
            case 3: {
                return new zzk();
            }
            case 2: {
                final Object[] array = {"", "", ""};
                return zzdd.zzu(zzk.zzb, "", array);
            }
            case 0: {
                return (byte)1;
            }
            case 5: {
                return zzk.zzb;
            }
        }
    }
    
    static zzk zzb() {
        return zzk.zzb;
    }

    /**
     * A primitive needs no null check; bit 2 is set even when value is false.
     */
    static void access$13900(final zzk message, final boolean value) {
        message.zzd |= 2;
        message.zzf = value;
    }
}
