/*
 * Wraps one of sixteen kinds of objects and adapts it to the callback interfaces the class
 * implements, so one type can act as a listener, loader or logger for whichever object it was
 * built around. Each constructor stores its argument in field and a matching number in
 * $r8$classId. The callback methods cast field back to the type they need, so calling a method
 * that doesn't fit the constructor used fails with ClassCastException. Only zza(Object) and zza_7
 * read the id to choose a branch; the rest rely on the caller picking the right method. The zzezq
 * methods synchronize on the wrapped object, and the zaaa methods hold its zam lock while they
 * update its state.
 */
package com.google.gson;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zaaa;
import com.google.android.gms.common.api.internal.zabz;
import com.google.android.gms.internal.ads.zzaah;
import com.google.android.gms.internal.ads.zzafp;
import com.google.android.gms.internal.ads.zzalj;
import com.google.android.gms.internal.ads.zzchk;
import com.google.android.gms.internal.ads.zzcny;
import com.google.android.gms.internal.ads.zzcz;
import com.google.android.gms.internal.ads.zzda;
import com.google.android.gms.internal.ads.zzdbg;
import com.google.android.gms.internal.ads.zzdgl;
import com.google.android.gms.internal.ads.zzdkm;
import com.google.android.gms.internal.ads.zzdrw;
import com.google.android.gms.internal.ads.zzdzv;
import com.google.android.gms.internal.ads.zzelx;
import com.google.android.gms.internal.ads.zzezq;
import com.google.android.gms.internal.ads.zzfii;
import com.google.android.gms.internal.ads.zzfmj;
import com.google.android.gms.internal.ads.zzoa;
import com.google.android.gms.internal.ads.zzzt;
import com.google.android.gms.internal.measurement.zzha;
import com.google.android.gms.internal.measurement.zzhd;
import com.google.android.gms.measurement.internal.zzfv;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.assetpacks.zzp;
import com.google.android.play.core.assetpacks.zzu;
import com.google.android.play.core.internal.zzcs;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Implements twelve interfaces, but an instance answers correctly only for the methods whose cast
 * matches the object its constructor stored.
 */
public class FieldAttributes implements zabz, zzfmj, zzalj, zzdgl, zzcny, zzelx, OnFailureListener, zzzt, zzhd, OnTokenCanceledListener, zzcs, AnalyticsEventLogger {
    /**
     * Set once by the constructor, from 0 to 15, one value per constructor; the switch statements
     * use it to tell the wrapped kinds apart where two of them share a method signature.
     */
    public final int $r8$classId;
    /**
     * Declared as Object because it holds whichever argument the constructor received; every
     * method casts it again on each use instead of keeping a typed copy.
     */
    public final Object field;

    public FieldAttributes(Field field) {
        $r8$classId = 0;
        this.field = field;
    }

    public FieldAttributes(ViewGroup viewGroup) {
        $r8$classId = 1;
        field = viewGroup;
    }

    /**
     * Id 2; the zaaa client is driven by zaa, zab and zac, which all hold its zam lock while they
     * run.
     */
    public FieldAttributes(zaaa client) {
        $r8$classId = 2;
        field = client;
    }

    /**
     * Id 3; zza_7 then returns the source's zzw field.
     */
    public FieldAttributes(zzafp source) {
        $r8$classId = 3;
        field = source;
    }

    /**
     * Id 4; selects the first branch of zza(Object), which does nothing with the value beyond its
     * cast.
     */
    public FieldAttributes(zzcz source) {
        $r8$classId = 4;
        field = source;
    }

    /**
     * Id 5; zza(Object) falls to its default branch and hands this listener to the value's zzb.
     */
    public FieldAttributes(zzdkm listener) {
        $r8$classId = 5;
        field = listener;
    }

    /**
     * Id 6; used by zzb(), which passes the source's own zza back into its zzc.
     */
    public FieldAttributes(zzchk source) {
        $r8$classId = 6;
        field = source;
    }

    /**
     * Id 7; zza() and zzb(Object) both lock on this holder while they change its zzf.
     */
    public FieldAttributes(zzezq holder) {
        $r8$classId = 7;
        field = holder;
    }

    /**
     * Id 8; onFailure reports exceptions through this owner's zza.
     */
    public FieldAttributes(zzdzv owner) {
        $r8$classId = 8;
        field = owner;
    }

    public FieldAttributes(zzoa source) {
        $r8$classId = 9;
        field = source;
    }

    /**
     * Id 10; zza(byte[], byte[]) reads from and writes into this state object.
     */
    public FieldAttributes(zzaah state) {
        $r8$classId = 10;
        field = state;
    }

    /**
     * Id 11; zza_7 reads key/value rows through this provider.
     */
    public FieldAttributes(zzha provider) {
        $r8$classId = 11;
        field = provider;
    }

    /**
     * Id 12; zza_3 checks this service and its log tag.
     */
    public FieldAttributes(zzfv service) {
        $r8$classId = 12;
        field = service;
    }

    /**
     * Id 13; onCanceled reaches into this source's zza.
     */
    public FieldAttributes(TaskCompletionSource taskCompletionSource) {
        $r8$classId = 13;
        field = taskCompletionSource;
    }

    public FieldAttributes(zzcs delegate) {
        $r8$classId = 14;
        field = delegate;
    }

    /**
     * Id 15; logEvent forwards every event to this connector.
     */
    public FieldAttributes(AnalyticsConnector analyticsConnector) {
        $r8$classId = 15;
        field = analyticsConnector;
    }

    /**
     * The cancellation callback carries no arguments, so the only thing forwarded is the zzc()
     * call on the source's zza field.
     */
    @Override
    public void onCanceled() {
        ((TaskCompletionSource) field).zza.zzc();
    }

    /**
     * True only when the service's zzL() holds and Android logging is enabled at level 3
     * (Log.DEBUG) for the tag from zzay().zzq(); the && short-circuits, so the tag is not looked
     * up when zzL() is false.
     */
    public boolean zza_3() {
        return ((zzfv) field).zzL() && Log.isLoggable(((zzfv) field).zzay().zzq(), 3);
    }

    @Override
    public void zza() {
        // Locks on the same holder that zzb(Object) locks on, so clearing zzf cannot interleave
        // with another thread storing a new value and calling zzS on it.
        synchronized (((zzezq) field)) {
            ((zzezq) field).zzf = null;
        }
    }

    @Override
    public void onFailure(Exception e) {
        zzdzv owner = (zzdzv) field;
        // Throws NullPointerException when no owner was stored, before anything is reported.
        Objects.requireNonNull(owner);
        // Catching InterruptedException clears the thread's interrupt flag, so it is set again
        // here to let code further up the stack still see the interrupt; the report through
        // owner.zza is made for every exception type, interrupted or not.
        if (e instanceof InterruptedException) {
            Thread.currentThread().interrupt();
        }
        ((zzfii) owner.zza).zzc(2025, -1L, e);
    }

    @Override
    public void zzb() {
        zzchk source = (zzchk) field;
        // Passes the source's own zza field as the argument, so the call works entirely on state
        // the source already holds.
        source.zzc(source.zza);
    }

    @Override
    public void zza(Object value) {
        // Ids 4 and 5 share this signature, so the id decides how the value is treated; every id
        // other than 4 takes the default branch and treats field as a zzdkm.
        switch ($r8$classId) {
            case 4: {
                // Only checks the type of the value.
                zzda checked = (zzda) value;
                return;
            }
            default: {
                // The value must be a zzdbg; the listener is handed to the value, not the value to
                // the listener.
                zzdkm listener = (zzdkm) field;
                ((zzdbg) value).zzb(listener);
                return;
            }
        }
    }

    /**
     * Every event is sent with the fixed origin string "clx" as the first argument, so callers
     * supply only the event name and its parameters.
     */
    @Override
    public void logEvent(String event, Bundle params) {
        ((AnalyticsConnector) field).logEvent("clx", event, params);
    }

    @Override
    public void zzb(Object obj) {
        // The cast happens before the lock is taken, so a value of the wrong type fails without
        // locking the holder.
        zzdrw loaded = (zzdrw) obj;
        // Storing zzf and calling zzS on it happen under one lock, so zza() cannot clear zzf
        // between the two steps and leave the call with a null.
        synchronized (((zzezq) field)) {
            ((zzezq) field).zzf = loaded;
            ((zzezq) field).zzf.zzS();
        }
    }

    /**
     * Records the given connection result in zak and lets zaa.zap act on it while zam is held; the
     * finally block releases the lock even if zap throws.
     */
    @Override
    public void zaa(ConnectionResult connectionResult) {
        ((zaaa) field).zam.lock();
        // lock() is called before the try, so if taking the lock fails, the finally block never
        // unlocks a lock that was not taken.
        try {
            zaaa client = (zaaa) field;
            client.zak = connectionResult;
            zaaa.zap(client);
        } finally {
            ((zaaa) field).zam.unlock();
        }
    }

    /**
     * Same steps as zaa, but always stores ConnectionResult.RESULT_SUCCESS; the bundle is not
     * read.
     */
    @Override
    public void zab(Bundle bundle) {
        ((zaaa) field).zam.lock();
        try {
            zaaa client = (zaaa) field;
            client.zak = ConnectionResult.RESULT_SUCCESS;
            zaaa.zap(client);
        } finally {
            ((zaaa) field).zam.unlock();
        }
    }

    /**
     * Alternates on zal_2: when it is false, the call sets it and reports
     * onConnectionSuspended(cause) to zad, ignoring flag; when it is true, the call clears it and
     * passes cause and flag to zaa.zan. Two calls in a row therefore take the two different paths.
     */
    @Override
    public void zac(int cause, boolean flag) {
        ((zaaa) field).zam.lock();
        try {
            zaaa client = (zaaa) field;
            if (client.zal_2) {
                client.zal_2 = false;
                zaaa.zan(client, cause, flag);
            } else {
                client.zal_2 = true;
                client.zad.onConnectionSuspended(cause);
            }
        } finally {
            ((zaaa) field).zam.unlock();
        }
    }

    /**
     * Reads the first 256 bytes of input as 64 little-endian 32-bit words, stores most of them in
     * the state's fields, then combines them with AND, OR, XOR and NOT into new values written
     * back into many of those same fields. The second array is never read. Input shorter than 256
     * bytes throws ArrayIndexOutOfBoundsException partway through loading, after some fields have
     * already been overwritten.
     */
    @Override
    public void zza(byte[] input, byte[] ignored) {
        zzaah state = (zzaah) field;
        // Loads little-endian words from the input, then derives the mixed state values from them.
        int i = state.zza = input[0] & 0xff | (input[1] & 0xff) << 8 | (input[2] & 0xff) << 16 | (input[3] & 0xff) << 24;
        int i1 = state.zzb = input[4] & 0xff | (input[5] & 0xff) << 8 | (input[6] & 0xff) << 16 | (input[7] & 0xff) << 24;
        int i2 = state.zzc = input[8] & 0xff | (input[9] & 0xff) << 8 | (input[10] & 0xff) << 16 | (input[11] & 0xff) << 24;
        int i3 = state.zzd = input[12] & 0xff | (input[13] & 0xff) << 8 | (input[14] & 0xff) << 16 | (input[15] & 0xff) << 24;
        int i4 = state.zze = input[16] & 0xff | (input[17] & 0xff) << 8 | (input[18] & 0xff) << 16 | (input[19] & 0xff) << 24;
        int i5 = state.zzf = input[20] & 0xff | (input[21] & 0xff) << 8 | (input[22] & 0xff) << 16 | (input[23] & 0xff) << 24;
        int i6 = state.zzg = input[24] & 0xff | (input[25] & 0xff) << 8 | (input[26] & 0xff) << 16 | (input[27] & 0xff) << 24;
        int i7 = state.zzh = input[28] & 0xff | (input[29] & 0xff) << 8 | (input[30] & 0xff) << 16 | (input[31] & 0xff) << 24;
        int i8 = state.zzi = input[32] & 0xff | (input[33] & 0xff) << 8 | (input[34] & 0xff) << 16 | (input[35] & 0xff) << 24;
        // From here the low byte is often read into its own local first; OR does not depend on
        // order, so the word is identical to the one-line form above.
        int i9 = input[36] & 0xff;
        int i10 = state.zzj = (input[37] & 0xff) << 8 | i9 | (input[38] & 0xff) << 16 | (input[39] & 0xff) << 24;
        int i11 = input[40] & 0xff;
        int i12 = state.zzk = (input[41] & 0xff) << 8 | i11 | (input[42] & 0xff) << 16 | (input[43] & 0xff) << 24;
        int i13 = input[44] & 0xff;
        int i14 = state.zzl = (input[45] & 0xff) << 8 | i13 | (input[46] & 0xff) << 16 | (input[47] & 0xff) << 24;
        int i15 = input[48] & 0xff;
        int i16 = state.zzm = (input[49] & 0xff) << 8 | i15 | (input[50] & 0xff) << 16 | (input[51] & 0xff) << 24;
        int i17 = input[52] & 0xff;
        // zzn is stored without a local copy, as are zzI, zzW, zzaa and zzak further down, so none
        // of the mixing below reads these five words.
        state.zzn = (input[53] & 0xff) << 8 | i17 | (input[54] & 0xff) << 16 | (input[55] & 0xff) << 24;
        int i18 = state.zzo = input[56] & 0xff | (input[57] & 0xff) << 8 | (input[58] & 0xff) << 16 | (input[59] & 0xff) << 24;
        int i19 = input[60] & 0xff;
        int i20 = state.zzp = (input[61] & 0xff) << 8 | i19 | (input[62] & 0xff) << 16 | (input[63] & 0xff) << 24;
        int i21 = input[64] & 0xff;
        int i22 = state.zzq = (input[65] & 0xff) << 8 | i21 | (input[66] & 0xff) << 16 | (input[67] & 0xff) << 24;
        int i23 = input[68] & 0xff;
        int i24 = state.zzr = (input[69] & 0xff) << 8 | i23 | (input[70] & 0xff) << 16 | (input[71] & 0xff) << 24;
        int i25 = input[72] & 0xff;
        int i26 = state.zzs = (input[73] & 0xff) << 8 | i25 | (input[74] & 0xff) << 16 | (input[75] & 0xff) << 24;
        int i27 = input[76] & 0xff;
        int i28 = state.zzt = (input[77] & 0xff) << 8 | i27 | (input[78] & 0xff) << 16 | (input[79] & 0xff) << 24;
        int i29 = input[80] & 0xff;
        int i30 = state.zzu = (input[81] & 0xff) << 8 | i29 | (input[82] & 0xff) << 16 | (input[83] & 0xff) << 24;
        int i31 = input[84] & 0xff;
        int i32 = state.zzv = (input[85] & 0xff) << 8 | i31 | (input[86] & 0xff) << 16 | (input[87] & 0xff) << 24;
        int i33 = input[88] & 0xff;
        int i34 = state.zzw = (input[89] & 0xff) << 8 | i33 | (input[90] & 0xff) << 16 | (input[91] & 0xff) << 24;
        int i35 = input[92] & 0xff;
        int i36 = state.zzx = (input[93] & 0xff) << 8 | i35 | (input[94] & 0xff) << 16 | (input[95] & 0xff) << 24;
        int i37 = input[96] & 0xff;
        int i38 = state.zzy = (input[97] & 0xff) << 8 | i37 | (input[98] & 0xff) << 16 | (input[99] & 0xff) << 24;
        int i39 = input[100] & 0xff;
        int i40 = state.zzz = (input[101] & 0xff) << 8 | i39 | (input[102] & 0xff) << 16 | (input[103] & 0xff) << 24;
        int i41 = input[104] & 0xff;
        int i42 = state.zzA = (input[105] & 0xff) << 8 | i41 | (input[106] & 0xff) << 16 | (input[107] & 0xff) << 24;
        int i43 = input[108] & 0xff;
        int i44 = state.zzB = (input[109] & 0xff) << 8 | i43 | (input[110] & 0xff) << 16 | (input[111] & 0xff) << 24;
        int i45 = input[112] & 0xff;
        int i46 = state.zzC = (input[113] & 0xff) << 8 | i45 | (input[114] & 0xff) << 16 | (input[115] & 0xff) << 24;
        int i47 = input[116] & 0xff;
        int i48 = (input[117] & 0xff) << 8 | i47 | (input[118] & 0xff) << 16 | (input[119] & 0xff) << 24;
        state.zzD = i48;
        int i49 = input[120] & 0xff;
        int i50 = state.zzE = (input[121] & 0xff) << 8 | i49 | (input[122] & 0xff) << 16 | (input[123] & 0xff) << 24;
        int i51 = input[124] & 0xff;
        int i52 = (input[125] & 0xff) << 8 | i51 | (input[126] & 0xff) << 16 | (input[127] & 0xff) << 24;
        state.zzF = i52;
        int i53 = input[128] & 0xff;
        int i54 = state.zzG = (input[129] & 0xff) << 8 | i53 | (input[130] & 0xff) << 16 | (input[131] & 0xff) << 24;
        int i55 = input[132] & 0xff;
        int i56 = (input[133] & 0xff) << 8 | i55 | (input[134] & 0xff) << 16 | (input[135] & 0xff) << 24;
        state.zzH = i56;
        int i57 = input[136] & 0xff;
        state.zzI = (input[137] & 0xff) << 8 | i57 | (input[138] & 0xff) << 16 | (input[139] & 0xff) << 24;
        int i58 = state.zzJ = input[140] & 0xff | (input[141] & 0xff) << 8 | (input[142] & 0xff) << 16 | (input[143] & 0xff) << 24;
        int i59 = input[144] & 0xff;
        int i60 = state.zzK = (input[145] & 0xff) << 8 | i59 | (input[146] & 0xff) << 16 | (input[147] & 0xff) << 24;
        int i61 = input[148] & 0xff;
        int i62 = (input[149] & 0xff) << 8 | i61 | (input[150] & 0xff) << 16 | (input[151] & 0xff) << 24;
        state.zzL = i62;
        int i63 = input[152] & 0xff;
        int i64 = state.zzM = (input[153] & 0xff) << 8 | i63 | (input[154] & 0xff) << 16 | (input[155] & 0xff) << 24;
        int i65 = input[156] & 0xff;
        int i66 = (input[157] & 0xff) << 8 | i65 | (input[158] & 0xff) << 16 | (input[159] & 0xff) << 24;
        state.zzN = i66;
        int i67 = input[160] & 0xff;
        int i68 = state.zzO = (input[161] & 0xff) << 8 | i67 | (input[162] & 0xff) << 16 | (input[163] & 0xff) << 24;
        int i69 = input[164] & 0xff;
        int i70 = (input[165] & 0xff) << 8 | i69 | (input[166] & 0xff) << 16 | (input[167] & 0xff) << 24;
        state.zzP = i70;
        int i71 = input[168] & 0xff;
        int i72 = state.zzQ = (input[169] & 0xff) << 8 | i71 | (input[170] & 0xff) << 16 | (input[171] & 0xff) << 24;
        int i73 = input[172] & 0xff;
        int i74 = state.zzR = (input[173] & 0xff) << 8 | i73 | (input[174] & 0xff) << 16 | (input[175] & 0xff) << 24;
        int i75 = input[176] & 0xff;
        int i76 = state.zzS = (input[177] & 0xff) << 8 | i75 | (input[178] & 0xff) << 16 | (input[179] & 0xff) << 24;
        int i77 = input[180] & 0xff;
        int i78 = (input[181] & 0xff) << 8 | i77 | (input[182] & 0xff) << 16 | (input[183] & 0xff) << 24;
        state.zzT = i78;
        int i79 = input[184] & 0xff;
        int i80 = state.zzU = (input[185] & 0xff) << 8 | i79 | (input[186] & 0xff) << 16 | (input[187] & 0xff) << 24;
        int i81 = input[188] & 0xff;
        int i82 = (input[189] & 0xff) << 8 | i81 | (input[190] & 0xff) << 16 | (input[191] & 0xff) << 24;
        state.zzV = i82;
        int i83 = input[192] & 0xff;
        state.zzW = (input[193] & 0xff) << 8 | i83 | (input[194] & 0xff) << 16 | (input[195] & 0xff) << 24;
        int i84 = state.zzX = input[196] & 0xff | (input[197] & 0xff) << 8 | (input[198] & 0xff) << 16 | (input[199] & 0xff) << 24;
        int i85 = input[200] & 0xff;
        int i86 = state.zzY = (input[201] & 0xff) << 8 | i85 | (input[202] & 0xff) << 16 | (input[203] & 0xff) << 24;
        int i87 = input[204] & 0xff;
        int i88 = state.zzZ = (input[205] & 0xff) << 8 | i87 | (input[206] & 0xff) << 16 | (input[207] & 0xff) << 24;
        int i89 = input[208] & 0xff;
        state.zzaa = (input[209] & 0xff) << 8 | i89 | (input[210] & 0xff) << 16 | (input[211] & 0xff) << 24;
        int i90 = state.zzab = input[212] & 0xff | (input[213] & 0xff) << 8 | (input[214] & 0xff) << 16 | (input[215] & 0xff) << 24;
        int i91 = input[216] & 0xff;
        int i92 = state.zzac = (input[217] & 0xff) << 8 | i91 | (input[218] & 0xff) << 16 | (input[219] & 0xff) << 24;
        int i93 = input[220] & 0xff;
        int i94 = state.zzad = (input[221] & 0xff) << 8 | i93 | (input[222] & 0xff) << 16 | (input[223] & 0xff) << 24;
        int i95 = input[224] & 0xff;
        int i96 = state.zzae = (input[225] & 0xff) << 8 | i95 | (input[226] & 0xff) << 16 | (input[227] & 0xff) << 24;
        int i97 = input[228] & 0xff;
        int i98 = (input[229] & 0xff) << 8 | i97 | (input[230] & 0xff) << 16 | (input[231] & 0xff) << 24;
        state.zzaf = i98;
        int i99 = input[232] & 0xff;
        int i100 = state.zzag = (input[233] & 0xff) << 8 | i99 | (input[234] & 0xff) << 16 | (input[235] & 0xff) << 24;
        int i101 = input[236] & 0xff;
        int i102 = state.zzah = (input[237] & 0xff) << 8 | i101 | (input[238] & 0xff) << 16 | (input[239] & 0xff) << 24;
        int i103 = input[240] & 0xff;
        int i104 = state.zzai = (input[241] & 0xff) << 8 | i103 | (input[242] & 0xff) << 16 | (input[243] & 0xff) << 24;
        int i105 = input[244] & 0xff;
        int i106 = (input[245] & 0xff) << 8 | i105 | (input[246] & 0xff) << 16 | (input[247] & 0xff) << 24;
        state.zzaj = i106;
        int i107 = input[248] & 0xff;
        state.zzak = (input[249] & 0xff) << 8 | i107 | (input[250] & 0xff) << 16 | (input[251] & 0xff) << 24;
        int i108 = input[252] & 0xff;
        // The last word, bytes 252 to 255, is built in two steps and kept only in the local i110;
        // no field receives it directly, yet it feeds several derived values below, such as zzO
        // and zzal.
        int i109 = (input[253] & 0xff) << 8 | i108 | (input[254] & 0xff) << 16;
        int i110 = (0xff & input[255]) << 24 | i109;
        // All mixing works on the local copies, not on the fields, so writing a field below never
        // changes the input seen by a later step, even when that field was loaded from the same
        // bytes. For example, zze is loaded from bytes 16 to 19 into i4 and later overwritten with
        // i209 ^ i4, while every later use of the new value goes through the local i247.
        int i111 = i82 & i66;
        int i112 = ~i66;
        int i113 = i70 & i56;
        int i114 = ~i70;
        int i115 = i56 & i114;
        int i116 = ~i115 & i56;
        int i117 = i70 ^ i56;
        int i118 = ~i56;
        int i119 = i70 & i118;
        int i120 = i56 | i119;
        int i121 = ~i52;
        int i122 = i66 & i121;
        int i123 = i82 & i122;
        int i124 = i121 & i82;
        int i125 = i66 | i52;
        int i126 = i66 ^ i52;
        int i127 = i82 & i126;
        int i128 = i126 ^ i127;
        int i129 = i66 & i52;
        int i130 = ~i126 & i82 ^ i126;
        int i131 = ~(~i129 & i52) & i82;
        int i132 = i122 ^ i131;
        int i133 = i129 ^ i111;
        int i134 = i52 & i112;
        int i135 = i82 & i134;
        int i136 = i134 ^ i124;
        int i137 = ~i48;
        int i138 = i62 & i137;
        int i139 = i48 ^ i138;
        int i140 = i106 & i112;
        int i141 = i66 ^ i106;
        int i142 = i66 | i106;
        int i143 = ~i106;
        int i144 = i66 & i106;
        int i145 = ~i78;
        int i146 = ~i144;
        int i147 = ~i116 & i98;
        int i148 = i147 ^ i84 & i113;
        int i149 = i106 & i146;
        int i150 = ~i98;
        int i151 = i58 & i150;
        int i152 = i98 & i58;
        int i153 = i98 & i119;
        int i154 = i58 & ~i152;
        int i155 = i116 ^ i98 & i114;
        int i156 = i120 ^ i147 ^ i84;
        int i157 = i115 ^ i84 & ~i155;
        int i158 = ~i84 & i155 ^ i155;
        int i159 = ~i117 & i98;
        int i160 = i153 ^ i84 & i98;
        int i161 = i56 ^ i153 ^ ~(i56 ^ i98 & i118) & i84;
        int i162 = i119 ^ i98;
        int i163 = i119 ^ i98 & i117 ^ i84 & i162;
        int i164 = i115 ^ i98;
        int i165 = i164 ^ ~i162 & i84;
        int i166 = i164 ^ (i155 | i84);
        int i167 = ~i58;
        int i168 = i98 & i167;
        int i169 = i98 & i70;
        int i170 = ~(i119 ^ i169) & i84 ^ (i115 ^ i113 & i98);
        int i171 = i56 ^ (i120 ^ i159) & i84;
        int i172 = i98 ^ i58;
        int i173 = (i115 ^ i159) & i84 ^ (i117 ^ ~i119 & i98);
        int i174 = i98 | i58;
        int i175 = i70 ^ i98 ^ ~(i116 ^ i169) & i84;
        int i176 = i94 & (i122 ^ i124);
        int i177 = i110 & ~(i111 ^ i66 ^ i94 & i136) ^ i94 & ~i133;
        int i178 = i174 & i167;
        int i179 = ~i94;
        int i180 = i129 ^ i82 & i125 ^ i94 & i128 ^ i110 & ~(i82 & i179);
        int i181 = ~(i66 ^ i135) & i94;
        int i182 = i122 ^ i82 & i112 ^ i181 ^ i110 & (i129 ^ i123 ^ i176);
        int i183 = i127 ^ (i122 ^ i135) & i94 ^ i110 & ~(i52 ^ i131 ^ i176);
        int i184 = i110 & ~(i132 ^ (i124 ^ i66) & i179) ^ (i128 ^ i94);
        int i185 = i48 & i90;
        int i186 = i90 & i137;
        int i187 = i90 & ~i186;
        int i188 = i130 ^ i94 & i125 ^ i110 & ~(i127 ^ i134 & i179);
        int i189 = i48 ^ i90;
        int i190 = i110 & (i133 ^ i136 & i179) ^ (i82 & ~i125 ^ i94 & i123);
        int i191 = i62 & ~i189;
        int i192 = i189 ^ i62;
        int i193 = i132 ^ i181 ^ i110 & (i130 ^ i94 & i52);
        int i194 = i48 & ~i90;
        int i195 = i62 & ~i194;
        int i196 = i90 | i194;
        int i197 = i189 ^ i62 & i189 ^ i194 & i145;
        int i198 = i10 & i118;
        int i199 = i10 & i56;
        int i200 = i56 ^ i199;
        int i201 = i142 ^ i7 & i106;
        int i202 = i141 ^ i7;
        int i203 = i144 ^ i7;
        int i204 = i149 ^ i7 & i112;
        int i205 = i7 & i144;
        int i206 = i149 ^ i205;
        int i207 = i7 & ~(i142 & i143);
        int i208 = i141 ^ i7 & (i66 & i143) ^ i52 & i140;
        int i209 = i189 ^ i62 & i196 ^ i195 & i145 ^ i7 & ~(i187 ^ i62 & i90 ^ (i90 ^ i62 & i185) & i145)
                ^ i106 & ~(i48 ^ i48 & i145 ^ i7 & (i185 ^ i62 & i186 ^ i90 & i145));
        int i210 = i7 & i146;
        int i211 = i144 ^ i210;
        int i212 = (i78 | i187) ^ i191 ^ i7 & (i139 ^ (i185 ^ i62) & i145) ^ i106 & ~(i197 ^ i7 & i197);
        int i213 = i7 & ~i149;
        int i214 = i144 ^ i213;
        int i215 = i7 & ~(i191 ^ i90 ^ (i78 | i195 ^ i90)) ^ (i192 ^ i78 & ~(i189 ^ i191))
                ^ i106 & (i196 ^ i138 ^ i139 & i145 ^ i7 & (i139 ^ i78 & (i186 ^ i62 & i48)));
        int i216 = i52 & ~(i144 ^ i205);
        int i217 = i140 ^ i210;
        int i218 = i52 & (i106 ^ i7 & i142) ^ i7 & ~i141;
        int i219 = i106 ^ i7 & i143;
        int i220 = i7 & i140;
        int i221 = i66 ^ i205;
        int i222 = i7 & ~i142 ^ i66;
        int i223 = i192 ^ i78 ^ i7 & ~((i48 ^ i62 & i194) & i145)
                ^ i106 & ~(i62 & ~(i48 | i90) ^ i90 ^ i7 & (i90 ^ i78 & (i90 ^ i138)));
        int i224 = ~i5;
        int i225 = i74 & i224;
        int i226 = i88 ^ i225;
        int i227 = i88 ^ i5;
        int i228 = i74 & ~i227;
        int i229 = i227 ^ i74;
        int i230 = i74 & i227;
        int i231 = i5 ^ i74 & i88;
        int i232 = ~i88 & i5;
        int i233 = i74 & i232;
        int i234 = i232 ^ i225;
        // zzby is the first derived field written; it takes i48, the word from bytes 116 to 119,
        // with every bit that is set in i5 (bytes 20 to 23) cleared.
        state.zzby = i48 & i224;
        int i235 = i88 & i5;
        int i236 = ~i235;
        int i237 = i74 & ~(i5 & i236);
        int i238 = i235 ^ i237;
        int i239 = i74 & i235;
        int i240 = i88 | i5;
        int i241 = i240 ^ i239;
        int i242 = i240 ^ i228;
        int i243 = i240 & i224;
        int i244 = i74 & ~i243;
        int i245 = i240 ^ i74;
        int i246 = i74 & i5;
        // Several outputs follow this pattern: a mixed value XORed with the word first loaded into
        // the same field. Here zze gets i4 from bytes 16 to 19; likewise zzc gets i2, zzk gets
        // i12, zzK gets i60 and zzad gets i94.
        int i247 = state.zze = i209 ^ i4;
        int i248 = ~i3;
        int i249 = i166 ^ ~i175 & i3;
        int i250 = i153 ^ i163 & i248;
        int i251 = i148 ^ (i3 | i160);
        int i252 = i170 ^ (i171 | i3);
        int i253 = i158 ^ (i3 | i157);
        int i254 = i156 ^ i161 & i248;
        int i255 = i165 ^ i3;
        int i256 = state.zzc = i223 ^ i2;
        int i257 = ~i1;
        int i258 = i166 ^ i173 & i248;
        // i257 is ~i1, so in zzk a bit of i182 passes through only where the same bit of i1 (bytes
        // 4 to 7) is 0. In zzag and zzi, the OR with i1 forces that term to 1 at each bit where i1
        // is 1.
        state.zzk = i184 ^ i182 & i257 ^ i12;
        int i259 = state.zzai = i180 ^ i177 & i257 ^ i104;
        int i260 = state.zzag = i193 ^ (i1 | i183) ^ i100;
        int i261 = state.zzi = i188 ^ (i1 | i190) ^ i8;
        int i262 = ~i44;
        int i263 = i237 & i262;
        int i264 = i44 & i168;
        state.zzae = i58 & (i88 ^ i263 ^ i102 & ~(i243 ^ i246 ^ i234 & i262))
                ^ (i245 ^ i238 & i262 ^ i102 & ~(i233 & i262)) ^ i96;
        state.zzU = i58 & ~((i74 & i236 ^ i5) & i262 ^ i88 ^ i102 & ~(i227 ^ i246 ^ (i44 | i245)))
                ^ (i231 ^ i240 & i262 ^ i102 & (i235 ^ i244)) ^ i80;
        int i265 = i238 ^ (i44 | i239) ^ i102 & ~(i230 ^ i263) ^ i58 & (i241 ^ i228 & i262);
        int i266 = i172 ^ i44 & i174;
        int i267 = i14 & ~(i266 ^ i266 & i248);
        int i268 = state.zzg = i102 & ~(i5 ^ i244 ^ i245 & i262) ^ (i245 ^ ~i234 & i44)
                ^ i58 & ~(i238 ^ i44 & i242 ^ i102 & (i229 ^ i226 & i262)) ^ i6;
        int i269 = i152 & i262;
        int i270 = i44 | i172;
        int i271 = ~i40;
        int i272 = i249 ^ ~i251 & i40 ^ i60;
        state.zzK = i272;
        int i273 = ~i247;
        int i274 = i272 & i273;
        int i275 = i247 | i272;
        int i276 = i40 | i10;
        int i277 = i254 ^ ~i252 & i40;
        int i278 = i200 & i271;
        int i279 = i255 ^ ~i250 & i40;
        // zza, loaded from bytes 0 to 3 into i, is overwritten here with i as the final XOR term;
        // nothing below reads the new value.
        state.zza = i258 ^ i40 & i253 ^ i;
        int i280 = i36 & ~i208;
        int i281 = i36 & ~i218;
        int i282 = i212 ^ i34;
        state.zzw = i282;
        // From i259 (the new zzai) and i282 (the new zzw), this block derives their XOR, AND and
        // one-sided differences. Example: i259 = 0b1100 and i282 = 0b1010 give zzaN = 0b0110, zzbd
        // = 0b1000, zzaX = 0b0010, zzbl = 0b0100 and zzbB = 0b0010.
        int i283 = state.zzaN = i259 ^ i282;
        int i284 = i282 | i259;
        int i285 = ~i282;
        int i286 = state.zzbl = i284 & i285;
        int i287 = i259 & i285;
        int i288 = i259 & i282;
        state.zzbd = i288;
        int i289 = state.zzbB = ~i288 & i282;
        int i290 = ~i259;
        int i291 = state.zzaX = i282 & i290;
        // The fields from zzbJ through zzaz are built only from i32 (bytes 84 to 87), i5 (bytes 20
        // to 23) and i48 (bytes 116 to 119), so they depend on no earlier mixing step.
        int i292 = ~i32 & i5;
        state.zzbJ = i292 ^ i48;
        int i293 = ~i292 & i5;
        state.zzbG = i293;
        int i294 = i48 & ~i293;
        int i295 = i32 ^ i5;
        state.zzbI = i295 ^ i48 & i295;
        int i296 = i48 & ~i295;
        state.zzbz = i292 ^ i296;
        state.zzaA = i296 ^ i32;
        int i297 = i48 & i32;
        state.zzbD = i5 ^ i297;
        state.zzbK = i297 ^ i295;
        int i298 = i32 | i5;
        state.zzaF = i298 ^ i48;
        state.zzbx = i48 & ~i298 ^ i293;
        int i299 = i32 & i224;
        state.zzaD = i5 | i299;
        state.zzaO = i299 ^ i294;
        state.zzaz = i48 & (i32 & i5);
        // zzu takes i265 ^ i30. The locals i301 through i318 combine it with i272 (zzK) and i247
        // (zze), stay local, and are used later when zzJ, zzX, zzal and zzab are computed.
        int i300 = i265 ^ i30;
        state.zzu = i300;
        int i301 = ~i300;
        int i302 = i300 ^ i247;
        int i303 = ~i272 & i300;
        int i304 = i272 & i301 & i273 ^ i303;
        int i305 = i303 & i273;
        int i306 = i300 | i272;
        int i307 = (i301 & i306 | i247) ^ i306;
        int i308 = i272 & i300;
        int i309 = ~i308 & i300;
        int i310 = i309 ^ i275;
        int i311 = i309 ^ i274;
        int i312 = i272 ^ (i309 | i247);
        int i313 = i308 ^ i275;
        int i314 = i28 & i150;
        int i315 = i28 & i167;
        int i316 = i98 ^ i315;
        int i317 = i28 & i168;
        int i318 = (i247 | i308) ^ i300;
        int i319 = i28 & ~i178;
        int i320 = i28 & ~i174;
        int i321 = i172 ^ i28 & i262 ^ (i3 | i28 & ~i154 ^ (i168 ^ i317) & i262)
                ^ i14 & ~((i152 ^ i28 & i152) & i262 ^ (i314 ^ i264) & i248) ^ i64;
        state.zzM = i321;
        int i322 = i267 ^ (i151 ^ i28 ^ (i152 ^ i320) & i262 ^ (i316 ^ ~(i152 ^ i319) & i44) & i248) ^ i76;
        state.zzS = i322;
        int i323 = ~i268;
        // zzbE = i268 ^ (i322 & ~i268), which equals i268 | i322; e.g. i268 = 0b0101 and i322 =
        // 0b0011 give 0b0111. zzau and zzbe both receive the same AND, i325.
        int i324 = state.zzbE = i268 ^ i322 & i323;
        int i325 = i322 & i268;
        state.zzau = i325;
        state.zzas = i268 ^ i322;
        state.zzbe = i325;
        int i326 = i28 & i58 ^ i178;
        int i327 = state.zzQ = (i44 | i319) ^ i326 ^ (i58 ^ i315) & i248
                ^ i14 & (i154 ^ i314 & i262 ^ (i3 | i28 & i151 ^ i269)) ^ i72;
        int i328 = (i3 | (i174 ^ i320 | i44) ^ (i168 ^ i319)) ^ (i316 ^ i44)
                ^ i14 & (i248 & (i326 ^ i270) ^ (i262 & (i151 ^ i317) ^ i326)) ^ i38;
        state.zzy = i328;
        int i329 = ~i261;
        int i330 = i328 & i329;
        int i331 = i328 ^ i261;
        int i332 = i328 & i261;
        int i333 = ~i332;
        int i334 = i261 & i333;
        int i335 = i261 | i328;
        int i336 = i335 & i329;
        state.zzs = i277 ^ i26;
        int i337 = i24 | i56;
        int i338 = i337 & i118;
        int i339 = i338 ^ i199;
        int i340 = ~i337;
        int i341 = i337 ^ i10;
        int i342 = i24 & i56;
        int i343 = ~i342;
        int i344 = i56 & i343;
        // i110, the unstored last word, enters zzO through ~i110, so at each bit where it is 1 the
        // whole bracketed term drops out.
        int i345 = state.zzO = i10 ^ (i40 | i344) ^ i1 & (i24 ^ i199 ^ i278)
                ^ (i337 ^ i198 ^ i10 & (i24 & i118) & i271 ^ i1 & i340) & ~i110 ^ i68;
        int i346 = i24 ^ i56;
        int i347 = i346 ^ i10 ^ i276 ^ i1 & (i341 ^ i40 & i339);
        int i348 = i347 ^ (i1 & ~(i200 ^ i40 & ~(i338 ^ i198)) ^ (i339 ^ i10 & i343 & i271) | i110) ^ i50;
        state.zzE = i348;
        int i349 = ~i348;
        int i350 = i284 & i349;
        state.zzbF = i321 & (i348 | i286);
        int i351 = i348 & i290;
        int i352 = i10 & ~i346;
        int i353 = i342 ^ i352;
        int i354 = i347 ^ (i1 & ~(i40 & i337 ^ i353) ^ (i10 ^ (i10 & i340 ^ i56 & ~i24) & i271)) & i110 ^ i42;
        state.zzA = i354;
        int i355 = i354 | i247;
        int i356 = ~i260;
        int i357 = i355 & i356;
        int i358 = (i247 ^ i354) & i356;
        int i359 = i260 | i247 ^ i355;
        int i360 = state.zzm = i1 & ~(i344 ^ i198 ^ i278) ^ (i341 ^ i40 & (i346 ^ i352))
                ^ (i344 ^ i352 ^ i353 & i271 ^ i1 & ~(i341 ^ (i40 | i339)) | i110) ^ i16;
        // zzq becomes i215 ^ i22; the locals i362 through i379 pair it with i328 (zzy) and i261
        // (zzi) and are masked later by zzG to fill zzao through zzaR.
        int i361 = i215 ^ i22;
        state.zzq = i361;
        int i362 = ~i328 & i361;
        int i363 = i336 ^ i361;
        int i364 = i335 ^ i361;
        int i365 = i330 ^ i362;
        int i366 = ~i335 & i361;
        int i367 = i335 ^ i366;
        int i368 = i328 & i361;
        int i369 = i261 ^ i368;
        int i370 = i330 & i361;
        int i371 = i331 ^ i361 & i329;
        int i372 = i335 ^ i368;
        int i373 = i362 ^ i335;
        int i374 = i221 ^ (i20 | i204);
        int i375 = i333 & i361 ^ i334;
        int i376 = ~i20;
        int i377 = i332 ^ i366;
        int i378 = i52 & ~(i204 ^ i211 & i376);
        int i379 = i261 ^ i361 & i332;
        int i380 = i36 & (i206 ^ ~i219 & i20 ^ i216);
        int i381 = i202 ^ i20 & i214;
        int i382 = i217 ^ i207 & i376 ^ i52 & ~(i220 ^ i201 & i376) ^ i281 ^ i86;
        // zzY (i382) and zze (i247) combine with i354 (zzA), i260 (zzag) and i327 (zzQ) to fill
        // the zzaW through zzbr group; zzbP and zzbq are assigned in the middle of the zzaS and
        // zzbv expressions, and the same value is used within them.
        state.zzY = i382;
        int i383 = i382 & i273;
        int i384 = i247 | i383;
        state.zzaW = i384;
        int i385 = ~i354;
        int i386 = i383 ^ i384 & i385;
        int i387 = i260 | i386;
        int i388 = ~i327;
        int i389 = (~(i383 ^ i354) & i260 ^ i355) & i388;
        int i390 = state.zzbi = i384 ^ (i354 | i383);
        int i391 = ~i382 & i247;
        state.zzbc = i391;
        int i392 = i391 & i385;
        int i393 = ~i391 & i247;
        state.zzbL = i393;
        state.zzbt = i386 ^ i393 & i260 ^ (i393 ^ (i260 | i383)) & i388;
        int i394 = i391 ^ i392;
        state.zzaV = i394;
        int i395 = i382 & i385;
        int i396 = i382 ^ i247;
        state.zzbN = i396;
        int i397 = state.zzaY = i247 ^ i392 ^ (i260 | i396 ^ i392);
        int i398 = i382 & i247;
        int i399 = i398 & i385;
        int i400 = i391 ^ i399;
        state.zzav = i397 ^ (i400 ^ i357) & i388;
        state.zzaS = (i327 | i354 ^ i394 & i356) ^ (state.zzbP = i396 ^ i399 ^ i260);
        state.zzbM = (i384 ^ i355 ^ (i383 ^ (i354 | i391)) & i356 | i327) ^ (i398 ^ i354 ^ i260);
        state.zzbv = (state.zzbq = (i354 | i382) ^ i247) ^ i387 ^ i389;
        state.zzap = (i247 ^ i395) & i356 ^ i394 ^ (i393 ^ i395 ^ i359) & i388;
        int i401 = i247 | i382;
        state.zzbO = (i401 ^ (i354 | i396)) & i388 ^ i384;
        state.zzbr = i390 ^ ((i401 | i354) ^ i393) & i356 ^ (i400 ^ i358) & i388;
        int i402 = i36 & (i374 ^ i52 & ~(i206 ^ i66 & i376));
        // zzC (i403) and its complement i404 gate the intermediates built from i300. zzJ and zzX
        // both use i406 and i407: zzJ keeps i406 where zzag is 0, zzX keeps ~i406 where zzag is 1,
        // and each then XORs in its own loaded word.
        int i403 = i203 ^ i20 ^ i378 ^ i280 ^ i46;
        state.zzC = i403;
        int i404 = ~i403;
        int i405 = ~i360;
        state.zzaB = i403 & i323;
        int i406 = i313 ^ ~i307 & i403 ^ (i312 ^ i403 & i302) & i405;
        int i407 = i304 ^ i403 & i310 ^ (i247 ^ ~i313 & i403) & i405;
        state.zzJ = i406 & i356 ^ i407 ^ i58;
        int i408 = ~i406 & i260 ^ i407 ^ i84;
        state.zzX = i408;
        int i409 = state.zzaK = i324 & i404;
        int i410 = (i360 | i310 ^ (i311 | i403)) ^ (i312 ^ i300 & i404);
        state.zzbp = i322 & i404;
        state.zzaQ = i259 & (i325 ^ i409);
        int i411 = i318 ^ i403 & ~i305 ^ (i304 ^ i302 & i404) & i405;
        state.zzal = (i260 | i411) ^ i410 ^ i110;
        state.zzab = i411 & i260 ^ i410 ^ i90;
        int i412 = i202 ^ (i20 | i213);
        int i413 = i381 ^ i52 & ~(i20 & i206) ^ i380 ^ i54;
        state.zzG = i413;
        // Each field from zzao to zzaR mixes the zzy, zzi and zzq terms with zzG (i413) or its
        // complement i415; zzbu, zzba and zzaT all receive the same value, i414.
        state.zzao = i361 ^ i413 & i335;
        state.zzbg = i371 ^ (i369 | i413);
        state.zzaC = i364 ^ i413;
        int i414 = ~i345 & i413;
        state.zzbu = i414;
        int i415 = ~i413;
        state.zzaG = i367 ^ i373 & i415;
        int i416 = i365 & i415;
        state.zzbA = i335 ^ i416;
        state.zzar = i361 & i415;
        state.zzaL = i332 ^ (i372 | i413);
        state.zzbH = i379 ^ i413 & i370;
        state.zzba = i414;
        state.zzaH = i377 ^ (i364 | i413);
        state.zzaM = i345 ^ i414;
        state.zzaT = i414;
        state.zzbm = i375 ^ i413 & i375;
        state.zzam = i256 & ~(i345 & i413);
        state.zzbf = i363 ^ i364 & i415;
        state.zzbk = i331 ^ i413 & i368;
        state.zzbs = i379 ^ (i375 | i413);
        state.zzaR = i331 ^ i416;
        // zzac (i417) combines with i321 (zzM): zzaZ and zzat both get their AND, zzbw and zzbb
        // both get zzM with zzac's bits cleared, and zzaU, zzac XOR that, equals their OR.
        // Example: 0b1100 and 0b1010 give 0b1110.
        int i417 = i402 ^ (i412 ^ i52 & (i206 ^ i222 & i376)) ^ i92;
        state.zzac = i417;
        int i418 = i321 & ~i417;
        state.zzaU = i417 ^ i418;
        state.zzaI = i348 & ~(i417 ^ i321);
        int i419 = state.zzaZ = i321 & i417;
        state.zzbw = i418;
        state.zzbb = i418;
        state.zzat = i419;
        // zzo (i420), with zzai (i259), zzw (i282), zzE (i348) and zzM (i321), feeds the last
        // group; zzad finally XORs in i94, its own word from bytes 220 to 223.
        int i420 = i279 ^ i18;
        state.zzo = i420;
        int i421 = i284 ^ (i420 | i284);
        int i422 = ~i420;
        int i423 = i283 & i422;
        int i424 = i423 & i348;
        int i425 = i420 | i259;
        int i426 = i288 ^ i425;
        state.zzbh = i426;
        state.zzax = i321 & ~(i426 ^ i350);
        int i427 = state.zzaE = (i420 | i283) ^ i348 & ~i425;
        int i428 = i287 ^ i420;
        state.zzaJ = i348 & ~i428;
        int i429 = i259 & i422;
        int i430 = i287 ^ i429;
        state.zzaP = i430 & i348;
        int i431 = state.zzbn = i283 ^ i287 & i422;
        int i432 = i284 ^ i425;
        int i433 = state.zzaq = i321 & ~(i289 ^ i284 & i422 ^ i424) ^ (state.zzbj = i431 ^ i348 & ~i432);
        state.zzan = i321 & ~(i286 ^ (i348 | i432)) ^ (i428 ^ i351);
        state.zzaw = i348 & i420 ^ i321 & (i291 ^ i348 & ~i429) | i268;
        state.zzad = (i321 & ((state.zzbo = i288 ^ i423) ^ i348 & ~(i287 ^ i425)) ^ i427) & i323 ^ i433 ^ i94;
        // zzH is XORed with i56, the word first loaded into zzH from bytes 132 to 135. The result
        // then combines with zzX (i408): zzay keeps zzX's bits where zzH is 0, and zzbC is their
        // XOR.
        int i434 = i348 & ~(i283 ^ i429) ^ i426 ^ i321 ^ (i268 | i421 ^ i321 & (i430 & i349)) ^ i56;
        state.zzH = i434;
        state.zzay = ~i434 & i408;
        state.zzbC = i434 ^ i408;
    }

    /**
     * Ids 3 and 11 have their own branches; every other id reaches the default, which casts field
     * to zzu and returns zzp.zzb applied to its zzb() result.
     */
    @Override
    public Object zza_7() {
        switch ($r8$classId) {
            case 3:
                return ((zzafp) field).zzw;
            case 11:
                zzha provider = (zzha) field;
                // The query asks zzc for the zzha.zza columns at zzd, with no selection, arguments
                // or sort order, so every row returned is read.
                Cursor query = provider.zzc.query(provider.zzd, zzha.zza, null, null, null);
                // A null cursor yields an empty map from Collections.emptyMap instead of an
                // exception; callers cannot add to that map.
                if (query == null) {
                    return Collections.emptyMap();
                }
                // The try starts only after the null check, so close() in finally runs on every
                // non-null cursor, including the early return for zero rows and any exception
                // thrown while reading.
                try {
                    int count = query.getCount();
                    if (count == 0) {
                        return Collections.emptyMap();
                    }
                    // Small results use an ArrayMap sized to count; larger ones use a HashMap with
                    // load factor 1.0, whose threshold then equals its table size, so count
                    // entries fit without a resize. Example: count 300 gives a 512-slot table that
                    // holds all 300 rows.
                    Map<String, String> values = count <= 256 ? new ArrayMap<String, String>(count) : new HashMap<String, String>(count, 1.0f);
                    // Column 0 is the key and column 1 the value; when two rows share a key, the
                    // later row's value replaces the earlier one, so the map can hold fewer
                    // entries than count.
                    while (query.moveToNext()) {
                        values.put(query.getString(0), query.getString(1));
                    }
                    return values;
                } finally {
                    query.close();
                }
            default:
                return zzp.zzb(((zzu) field).zzb());
        }
    }
}
