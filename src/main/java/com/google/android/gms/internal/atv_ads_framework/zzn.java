/*
 * Message of three int fields, each stored as the given value minus one and marked in zzd with
 * bits 1, 2 and 4. zzm builders reach the fields through the access methods. The single default
 * instance serves zza, zzb and the zze dispatch.
 */
package com.google.android.gms.internal.atv_ads_framework;

public final class zzn extends zzdd implements zzeh
{
    private static final zzn zzb;
    int zzd;
    int zze;
    int zzf;
    int zzg;
    
    static {
        zzb = new zzn();
        zzdd.zzx(zzn.class, zzn.zzb);
    }
    
    private zzn() {
    }
    
    public static zzm zza() {
        return (zzm)zzn.zzb.zzp();
    }
    
    @Override
    protected final Object zze(final int n, final Object o, final Object o2) {
        switch (n - 1) {
            default: {
                throw null;
            }
            case 4: {
                return new zzm(null);
            }
            case 3: {
                return new zzn();
            }
            case 2: {
                // Built anew on each request 2 and holds zzi.zza, zzh.zza and zzl.zza, which go to
                // zzdd.zzu together with the default instance.
                final Object[] array = {"", "", zzi.zza, "", zzh.zza, "", zzl.zza};
                return zzdd.zzu(zzn.zzb, "", array);
            }
            case 0: {
                return (byte)1;
            }
            case 5: {
                return zzn.zzb;
            }
        }
    }
    
    static zzn zzb() {
        return zzn.zzb;
    }

    static void access$13100(final zzn message, final int value) {
        // Example: zza(3) on the builder stores 2 here and sets bit 1; Integer.MIN_VALUE would
        // wrap to Integer.MAX_VALUE.
        message.zze = value - 1;
        message.zzd |= 1;
    }

    static void access$13900(final zzn message, final int value) {
        message.zzg = value - 1;
        message.zzd |= 4;
    }

    static void access$16900(final zzn message, final int value) {
        message.zzf = value - 1;
        message.zzd |= 2;
    }
}
