/*
 * Message holding two strings, zze and zzf, each starting empty and flagged in zzd by bit 1 or 2
 * when set. Both access methods reject null with NullPointerException before touching the message.
 * zzt builders start from the single default instance made at class load.
 */
package com.google.android.gms.internal.atv_ads_framework;

public final class zzu extends zzdd implements zzeh
{
    private static final zzu zzb;
    int zzd;
    String zze;
    String zzf;
    
    static {
        zzb = new zzu();
        zzdd.zzx(zzu.class, zzu.zzb);
    }
    
    private zzu() {
        this.zze = "";
        this.zzf = "";
    }
    
    public static zzt zza() {
        return (zzt)zzu.zzb.zzp();
    }

    static void access$13100(final zzu message, final String value) {
        value.getClass();
        message.zzd |= 1;
        message.zze = value;
    }

    static void access$13900(final zzu message, final String value) {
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
                return new zzt(null);
            }
            case 3: {
                return new zzu();
            }
            case 2: {
                // Request 2 passes this array with the default instance to zzdd.zzu; requests 3, 4
                // and 5 give a new zzu, a new zzt and the shared default.
                final Object[] array = {"", "", ""};
                return zzdd.zzu(zzu.zzb, "", array);
            }
            case 0: {
                return (byte)1;
            }
            case 5: {
                return zzu.zzb;
            }
        }
    }
    
    static zzu zzb() {
        return zzu.zzb;
    }
}
