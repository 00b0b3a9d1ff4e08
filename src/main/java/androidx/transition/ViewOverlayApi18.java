/*
 * Packs many small, unrelated adapters into one class. Each constructor stores a single value in
 * mViewOverlay and sets $r8$classId. Each method casts mViewOverlay back to the type its matching
 * constructor stored. The behaviours are: passing an ExoPlayer timeline change to a listener,
 * mapping a JSON "media_type" to a code, collecting ints in a zzalc and wrapping them in a zzahi,
 * writing 1 or -1 into an AtomicInteger, choosing a camera Filter by reflection, and a long
 * bitwise update of a zzaah's fields. A method works only on an instance built by the matching
 * constructor; on any other instance its cast or its first use of the value fails.
 */
package androidx.transition;

import android.content.res.TypedArray;

import androidx.compose.ui.graphics.AndroidCanvas;
import androidx.media2.exoplayer.external.BasePlayer;
import androidx.media2.exoplayer.external.ExoPlayerImpl;
import androidx.media2.exoplayer.external.Player;

import com.android.billingclient.api.zzh;
import com.google.android.gms.internal.ads.zzaah;
import com.google.android.gms.internal.ads.zzafv;
import com.google.android.gms.internal.ads.zzahi;
import com.google.android.gms.internal.ads.zzalc;
import com.google.android.gms.internal.ads.zzale;
import com.google.android.gms.internal.ads.zzalj;
import com.google.android.gms.internal.ads.zzaza;
import com.google.android.gms.internal.ads.zzbag;
import com.google.android.gms.internal.ads.zzbah;
import com.google.android.gms.internal.ads.zzbao;
import com.google.android.gms.internal.ads.zzbbz;
import com.google.android.gms.internal.ads.zzbcz;
import com.google.android.gms.internal.ads.zzbfd;
import com.google.android.gms.internal.ads.zzcir;
import com.google.android.gms.internal.ads.zzcki;
import com.google.android.gms.internal.ads.zzct;
import com.google.android.gms.internal.ads.zzcz;
import com.google.android.gms.internal.ads.zzda;
import com.google.android.gms.internal.ads.zzexb;
import com.google.android.gms.internal.ads.zzflk;
import com.google.android.gms.internal.ads.zzflz;
import com.google.android.gms.internal.ads.zzfmf;
import com.google.android.gms.internal.ads.zzfo;
import com.google.android.gms.internal.ads.zzfrz;
import com.google.android.gms.internal.ads.zzfy;
import com.google.android.gms.internal.ads.zzgd;
import com.google.android.gms.internal.ads.zzge;
import com.google.android.gms.internal.ads.zzzt;
import com.otaliastudios.cameraview.filter.Filter;
import com.otaliastudios.cameraview.filter.NoFilter;

import java.security.interfaces.ECPrivateKey;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The class implements eight interfaces at once, but an instance serves only the methods its
 * constructor prepared it for. Calling a method meant for another constructor usually fails at a
 * cast to the wrong type.
 */
public class ViewOverlayApi18 implements BasePlayer.ListenerInvocation, zzalj, zzfrz, zzaza, zzexb, zzfmf, zzgd, zzzt {
    // Selects which of the merged behaviours this instance provides.
    public final int $r8$classId;
    /**
     * Holds the constructor's argument, or, for the int and TypedArray constructors, an object
     * they create. The constructor given classId 14 leaves it null. Every method that uses it
     * casts it first, because its declared type is Object.
     */
    public Object mViewOverlay;

    /**
     * classId 2. invokeListener reads playbackInfo and timelineChangeReason from this update at
     * each call, not at construction.
     */
    public ViewOverlayApi18(ExoPlayerImpl.PlaybackInfoUpdate mViewOverlay) {
        $r8$classId = 2;
        this.mViewOverlay = mViewOverlay;
    }

    @Override
    public void invokeListener(Player.EventListener listener) {
        ExoPlayerImpl.PlaybackInfoUpdate mViewOverlay = (ExoPlayerImpl.PlaybackInfoUpdate) this.mViewOverlay;
        listener.onTimelineChanged(mViewOverlay.playbackInfo.timeline, mViewOverlay.timelineChangeReason);
    }

    @Override
    public int zza_3(Object o) {
        zzafv mViewOverlay = (zzafv) this.mViewOverlay;
        zzfo item = (zzfo) o;
        Pattern pattern = zzge.zzb;
        int i = -1;
        try {
            if (item.zzc(mViewOverlay)) {
                return 1;
            }
            // Reached only when zzc returned false. A zzfy thrown inside zzc skips this
            // assignment, so i keeps its starting value of -1.
            i = 0;
        } catch (zzfy ignored) {}
        return i;
    }

    /**
     * Maps the stored JSONObject's "media_type" to a code: 0 gives 2, 1 gives 1, and anything else
     * gives 3. A missing or unreadable field makes optInt return the default -1, which also gives
     * 3. Example: {"media_type":5} returns 3.
     */
    public int zzb() {
        int optInt = ((JSONObject) mViewOverlay).optInt("media_type", -1);
        if (optInt != 0) {
            if (optInt != 1) {
                return 3;
            }
            return 1;
        }
        return 2;
    }

    /**
     * Appends each entry of other.zzc to the zzalc, in index order from 0 to zza() - 1, and
     * returns this so calls can be chained before zze. When other.zzc reports zero entries, the
     * loop adds nothing. zza() is evaluated again on every pass.
     */
    public ViewOverlayApi18 zzd(zzahi other) {
        zzalc mViewOverlay = (zzalc) this.mViewOverlay;
        zzale source = other.zzc;
        for (int i = 0; i < source.zza(); i++) {
            mViewOverlay.zza(source.zzb(i));
        }
        return this;
    }

    /**
     * Wraps the zzalc's zzb() result in a new zzahi. What it holds depends on the earlier calls to
     * zzb(int, boolean) and zzd on this instance. The zzalc stays in this instance, so later
     * additions go to the same accumulator.
     */
    public zzahi zze() {
        return new zzahi(((zzalc) mViewOverlay).zzb());
    }

    /**
     * classId 13. zza(byte[], byte[]) reads and rewrites this zzaah's fields in place.
     */
    public ViewOverlayApi18(zzaah cipherState) {
        $r8$classId = 13;
        mViewOverlay = cipherState;
    }

    /**
     * Adds value to the zzalc only when include is true. With false, the instance is returned
     * untouched, so a caller can chain conditional additions. Example: zzb(7, false).zzb(9, true)
     * adds only 9.
     */
    public ViewOverlayApi18 zzb(int value, boolean include) {
        zzalc mViewOverlay = (zzalc) this.mViewOverlay;
        if (include) {
            mViewOverlay.zza(value);
        }
        return this;
    }

    public ViewOverlayApi18(zzafv mViewOverlay) {
        $r8$classId = 11;
        this.mViewOverlay = mViewOverlay;
    }

    @Override
    public Iterator zza(zzh source, CharSequence sequence) {
        return new zzflz(this, source, sequence);
    }

    @Override
    public void zzb(Object o) {
        ((AtomicInteger) ((zzct) mViewOverlay).zzb).set(1);
    }

    public ViewOverlayApi18(zzbbz mViewOverlay) {
        $r8$classId = 7;
        this.mViewOverlay = mViewOverlay;
    }

    /**
     * Takes a builder from target.zza.zzc().zzau(). It then passes the builder's zza, together
     * with the stored zzbbz, to zzbah.zze, and finally hands the builder back through target.zzf.
     */
    @Override
    public void zza(zzbao target) {
        zzbbz mViewOverlay = (zzbbz) this.mViewOverlay;
        zzbag builder = target.zza.zzc().zzau();
        // When the builder's zzb flag is set, zzae runs once and the flag is cleared. This happens
        // before zzbah.zze touches builder.zza, and a later call on the same builder skips the
        // step.
        if (builder.zzb) {
            builder.zzae();
            builder.zzb = false;
        }
        zzbah.zze(builder.zza, mViewOverlay);
        target.zzf(builder);
    }

    public ViewOverlayApi18(zzbcz mViewOverlay) {
        $r8$classId = 8;
        this.mViewOverlay = mViewOverlay;
    }

    public ViewOverlayApi18(zzcki mViewOverlay) {
        $r8$classId = 6;
        this.mViewOverlay = mViewOverlay;
    }

    public ViewOverlayApi18(zzct tracker) {
        $r8$classId = 5;
        mViewOverlay = tracker;
    }

    public ViewOverlayApi18(zzcz mViewOverlay) {
        $r8$classId = 4;
        this.mViewOverlay = mViewOverlay;
    }

    public ViewOverlayApi18(zzflk splitter) {
        $r8$classId = 10;
        mViewOverlay = splitter;
    }

    public ViewOverlayApi18(ECPrivateKey mViewOverlay) {
        $r8$classId = 12;
        this.mViewOverlay = mViewOverlay;
    }

    @Override
    public void zza(Object o) {
        try {
            switch ($r8$classId) {
                case 4:
                    {
                        zzda value = (zzda) o;
                        return;
                    }
                default:
                    {
                        zzbcz mViewOverlay = (zzbcz) this.mViewOverlay;
                        ((zzbfd) o).zzc(mViewOverlay);
                        return;
                    }
            }
        } catch (Throwable thrown) {
            // Any Throwable from the casts or from zzc, checked or not, is rethrown unchanged
            // through sneakyThrow instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public ViewOverlayApi18(JSONObject mViewOverlay) {
        $r8$classId = 9;
        this.mViewOverlay = mViewOverlay;
    }

    /**
     * classId 15. Reads the class name at index 9 of the attribute array, loads that class and
     * calls its no-argument constructor. The result is cast to Filter.
     */
    public ViewOverlayApi18(TypedArray array) {
        $r8$classId = 15;
        mViewOverlay = null;
        String className = array.getString(9);
        try {
            mViewOverlay = (Filter) Class.forName(className).newInstance();
        } catch (Exception e) {
            // Any Exception lands here and stores a NoFilter. That covers a null or unknown name,
            // a class without an accessible no-argument constructor, and a class that is not a
            // Filter. So when this constructor returns normally, mViewOverlay is never null.
            mViewOverlay = new NoFilter();
        }
    }

    @Override
    public void zza(Throwable e) {
        ((AtomicInteger) ((zzct) mViewOverlay).zzb).set(-1);
    }

    /**
     * Forwards flag and value to the zzcki's zzn callback. When zzn is null, the call is dropped
     * without error. The field is read once into a local, so the null check and the call use the
     * same reference.
     */
    public void zza(boolean flag, long value) {
        zzcir callback = ((zzcki) mViewOverlay).zzn;
        if (callback != null) {
            callback.zza(flag, value);
        }
    }

    /**
     * Chooses what to store from classId alone. 3 creates the zzalc(0) accumulator used by
     * zzb(int, boolean), zzd and zze. 14 leaves mViewOverlay null. Any other number creates an
     * AndroidCanvas. Example: new ViewOverlayApi18(7) holds an AndroidCanvas, although the zzbbz
     * constructor also uses classId 7.
     */
    public ViewOverlayApi18(int classId) {
        $r8$classId = classId;
        if (classId != 3) {
            if (classId != 14) {
                mViewOverlay = new AndroidCanvas();
                return;
            }
            return;
        }
        mViewOverlay = new zzalc(0);
    }

    // Advances the bit-sliced state held in the zzaah instance; the byte arrays are not read.
    @Override
    public void zza(byte[] input, byte[] output) {
        // Only &, |, ^ and ~ appear, with no shifts or arithmetic. Each of the 32 bit positions is
        // therefore computed on its own: bit k of every result depends only on bit k of the fields
        // read. Java ranks & above ^ and ^ above |, so a ^ b | c groups as (a ^ b) | c.
        zzaah mViewOverlay = (zzaah) this.mViewOverlay;
        int zzbq = mViewOverlay.zzbq;
        int zzce = mViewOverlay.zzce;
        int zzz = mViewOverlay.zzz;
        // A chained assignment: zzbS is overwritten, and i keeps the new value for later use.
        // Example for one bit: zzbq=1, zzce=1, zzz=0, old zzbS=1 gives 1^1^0^1 = 1.
        int i = mViewOverlay.zzbS = zzbq ^ zzce ^ zzz ^ mViewOverlay.zzbS;
        int i1 = mViewOverlay.zzbr & zzz ^ mViewOverlay.zzbU;
        int zzb = mViewOverlay.zzb;
        // zzad is copied to a local before the method later stores i133 into the field. Every use
        // of the local zzad below still sees the value from the start of the call.
        int zzad = mViewOverlay.zzad;
        int i2 = zzb ^ zzad;
        int zzN = mViewOverlay.zzN;
        int i3 = i2 ^ zzN;
        int i4 = zzN | i2;
        int zzav = mViewOverlay.zzav;
        int zzal = mViewOverlay.zzal;
        int i5 = ~zzal;
        int i6 = mViewOverlay.zzbZ ^ i4 & i5 ^ mViewOverlay.zzbP;
        int i7 = ~zzN;
        int zzbI = mViewOverlay.zzbI;
        int zzV = mViewOverlay.zzV;
        int zzr = mViewOverlay.zzr;
        // zzbR is written only near the end of this method, where it receives i155. This read
        // therefore sees the value left by the previous call. zzbY, zzbO, zzax and zzaV follow the
        // same read-early, write-late pattern, which carries results from one call into the next.
        int i8 = ~(mViewOverlay.zzbR ^ (zzb ^ zzr) & zzz) & zzal ^ i1;
        int i9 = mViewOverlay.zzaV ^ i8 ^ mViewOverlay.zzA;
        mViewOverlay.zzA = i9;
        int zzQ = mViewOverlay.zzQ;
        int i10 = ~zzQ;
        int i11 = i9 & i10;
        int i12 = zzQ | i9;
        int i13 = zzad & zzb;
        int zzbL = mViewOverlay.zzbL;
        int i14 = mViewOverlay.zzbF ^ i13;
        // By precedence this is (zzas ^ i14) | zzV. Example: with all three equal to 1 it gives 1,
        // whereas zzas ^ (i14 | zzV) would give 0.
        int i15 = mViewOverlay.zzas ^ i14 | zzV;
        int i16 = i13 & i7;
        int zzaH = mViewOverlay.zzaH;
        int zzF = mViewOverlay.zzF;
        // The trailing ^ zzag reads the field's old value, and the result is then stored back into
        // zzag. Many fields are updated this way, folding their previous content into the new one,
        // for example zzai, zzk, zzi, zzE, zzO, zzD and zzT.
        int i17 = (i3 ^ (zzal | i2 ^ i16) ^ zzaH | zzF) ^ mViewOverlay.zzau ^ mViewOverlay.zzag;
        mViewOverlay.zzag = i17;
        int i18 = ~i17;
        int i19 = zzQ & i18;
        int i20 = i9 & i18;
        int i21 = mViewOverlay.zzaN ^ (zzN | i13);
        int i22 = i16 ^ i13;
        int i23 = (~zzV & (zzbL ^ i13 & zzal) ^ (mViewOverlay.zzaL ^ i22 & i5) | zzF)
                ^ (i2 ^ i4 ^ zzav ^ (zzV | zzbI ^ (zzad ^ zzb & i7 | zzal))) ^ mViewOverlay.zzai;
        mViewOverlay.zzai = i23;
        // The local zzg keeps the starting value. The field is rewritten at the very end of the
        // method by XOR-ing a new expression with this local.
        int zzg = mViewOverlay.zzg;
        int i24 = zzg & i23;
        int i25 = ~i23;
        int zzo = mViewOverlay.zzo;
        int i26 = i23 ^ zzg & i25 & zzo;
        int zzbh = mViewOverlay.zzbh;
        int zzM = mViewOverlay.zzM;
        int i27 = ~zzM & i23 & zzg;
        int i28 = i23 ^ i27;
        int i29 = i28 ^ mViewOverlay.zzcf;
        int i30 = ~zzo;
        int i31 = i23 ^ i28 & i30;
        int i32 = zzM & i25;
        int i33 = zzg & i32;
        int i34 = zzM | i23;
        int i35 = zzbh ^ i23 ^ ~i33 & zzo;
        int i36 = ~i34 & zzg;
        int i37 = zzM & i23;
        int i38 = (i32 ^ i33) & i30;
        int i39 = ~(~i37 & i23) & zzg;
        int i40 = ~(i34 & i25) & zzg ^ i34;
        int zzcd = mViewOverlay.zzcd;
        int i41 = zzcd ^ (zzo | i39);
        int i42 = i37 ^ i39;
        int i43 = i42 ^ (zzo | i37 ^ zzg);
        int i44 = zzcd ^ (mViewOverlay.zzaO ^ i37) & zzo;
        int i45 = zzM ^ i23;
        int i46 = ~i45 & zzg ^ i37 ^ ~(i34 ^ i24) & zzo;
        int i47 = i39 & zzo ^ (i45 ^ zzg);
        int zzcb = mViewOverlay.zzcb;
        int i48 = ~zzF;
        // Java evaluates the whole right side before storing. The mViewOverlay.zzk on the right is
        // therefore the old value, and i49 and zzk end up equal.
        int i49 = mViewOverlay.zzk = i6 ^ ((i22 ^ zzcb | zzV) ^ mViewOverlay.zzbf) & i48 ^ mViewOverlay.zzk;
        int i50 = mViewOverlay.zzbY ^ (zzad & ~i13 | zzN);
        int i51 = (i21 ^ i50 & i5 ^ i15) & i48 ^ (i3 ^ zzal & ~i50 ^ mViewOverlay.zzam) ^ mViewOverlay.zzi;
        mViewOverlay.zzi = i51;
        int zzG = mViewOverlay.zzG;
        int i52 = ~zzG;
        int i53 = i51 & i52;
        int i54 = i51 & zzG;
        int zzy = mViewOverlay.zzy;
        int i55 = ~zzy;
        int i56 = i54 & i55;
        int i57 = zzG ^ i53;
        int zzj = mViewOverlay.zzj;
        int i58 = ~zzb & zzj;
        int i59 = i1 ^ (mViewOverlay.zzbw ^ i58) & i5 ^ mViewOverlay.zzbV ^ mViewOverlay.zzE;
        mViewOverlay.zzE = i59;
        int i60 = i26 ^ (i59 | i27);
        int i61 = i43 ^ (i59 | i38);
        int i62 = i42 ^ (i59 | i40);
        int i63 = mViewOverlay.zzbN ^ i59;
        int zza = mViewOverlay.zza;
        int i64 = zza | i59;
        int i65 = ~i59;
        int i66 = i64 & i65;
        int zzac = mViewOverlay.zzac;
        int i67 = ~i66 & zzac ^ zza;
        int i68 = ~i64 & zzac;
        int i69 = i64 ^ i68;
        int i70 = zza & i59;
        int i71 = zzac & i70;
        int i72 = zza ^ i71;
        int i73 = i59 ^ i71;
        int i74 = zza & i65;
        int i75 = zzac & i74;
        int i76 = i74 ^ zzac;
        int i77 = i59 ^ i75;
        int i78 = i70 ^ i75;
        int i79 = i36 ^ i37 & i65;
        int i80 = zzac & i59;
        int i81 = i70 ^ i80;
        int i82 = i74 ^ i68;
        int i83 = ~zza;
        int i84 = i59 & i83;
        int i85 = i35 ^ (i46 | i59);
        int i86 = zza ^ i80;
        int i87 = i44 ^ i29 & i65;
        int i88 = i47 ^ i41 & i65;
        int i89 = i84 ^ i75;
        int i90 = zza ^ i59;
        int i91 = ~i90 & zzac;
        int i92 = zza ^ i91;
        int i93 = mViewOverlay.zzaF ^ i31 & i65;
        int zzap = mViewOverlay.zzap;
        int i94 = zzac & i84 ^ i90;
        int zzbs = mViewOverlay.zzbs;
        int i95 = i90 ^ i75;
        int zzaR = mViewOverlay.zzaR;
        int zzH = mViewOverlay.zzH;
        int i96 = ~(i58 ^ zzap ^ zzbs ^ zzaR) & zzH ^ mViewOverlay.zzn ^ mViewOverlay.zzO;
        mViewOverlay.zzO = i96;
        int i97 = ~i96;
        // Nested assignments run from the inside out. zzbf gets its new value first, while the
        // zzaM read next to it is still the old one. Then zzaM is stored, and finally zzm is
        // stored as the new zzaM XOR the old zzm.
        int i98 = mViewOverlay.zzm = (mViewOverlay.zzaM = i
                ^ ~((mViewOverlay.zzbf = (zzb ^ (zzr | zzb)) & zzz ^ mViewOverlay.zzca) ^ mViewOverlay.zzaM) & zzH)
                ^ mViewOverlay.zzm;
        int zzba = mViewOverlay.zzba;
        int i99 = i96 | zzy;
        int zzc = mViewOverlay.zzc;
        int i100 = zzy & i97;
        int i101 = (~zzc & zzba ^ mViewOverlay.zzbJ ^ mViewOverlay.zzaC | mViewOverlay.zzae) ^ mViewOverlay.zzbu
                ^ mViewOverlay.zzL;
        mViewOverlay.zzL = i101;
        int zzaq = mViewOverlay.zzaq;
        int zzs = mViewOverlay.zzs;
        int zzaj = mViewOverlay.zzaj;
        int i102 = mViewOverlay.zzax & i101;
        int zzan = mViewOverlay.zzan;
        int zzbA = mViewOverlay.zzbA;
        int zzbK = mViewOverlay.zzbK;
        int i103 = mViewOverlay.zzaQ ^ zzbK & i101;
        int zzaA = mViewOverlay.zzaA;
        int i104 = mViewOverlay.zzby ^ ~zzaA & i101;
        int zzaw = mViewOverlay.zzaw;
        int i105 = mViewOverlay.zzay ^ zzaw & i101 | zzaj;
        int i106 = ~mViewOverlay.zzbo & i101;
        // i107 and zzs receive the same new value. The local zzs read earlier still holds the
        // previous zzs, and that is what the zzq expression below uses.
        int i107 = mViewOverlay.zzs = mViewOverlay.zzaB ^ i106 ^ (zzan ^ i102 | zzbA);
        int i108 = i102 ^ mViewOverlay.zzbO | zzbA;
        int zzbv = mViewOverlay.zzbv;
        int i109 = ~zzaj;
        int i110 = (mViewOverlay.zzat ^ zzbv & i101) & i109;
        int zzaG = mViewOverlay.zzaG;
        int i111 = (zzaq & i101 ^ zzs | zzaj) ^ (mViewOverlay.zzar ^ ~zzaG & i101) ^ mViewOverlay.zzq;
        mViewOverlay.zzq = i111;
        int i112 = zzG & i111;
        int i113 = i51 & i111;
        int i114 = ~i111 & zzG ^ i51;
        int i115 = i111 & i52;
        int i116 = i115 ^ i54;
        int i117 = i57 ^ i113 & i55 ^ (i53 ^ i116 & i55) & i83;
        int i118 = i111 | zzG;
        int i119 = i118 & i52;
        int i120 = i119 ^ i53 | zzy;
        int i121 = i114 ^ i120 ^ (i53 ^ ~i116 & zzy | zza);
        int i122 = i111 ^ zzG;
        int i123 = i57 ^ ~(i51 & ~i118 ^ i118) & zzy ^ i115 & i83;
        int i124 = i51 & ~(~i112 & zzG) ^ i112 ^ (zzy | i112 ^ i51 & i115) ^ (i119 ^ i51 & i122 ^ (i115 | zzy)) & i83;
        int i125 = (i113 | zzy) ^ i122 ^ (i114 ^ i56) & i83;
        int i126 = i118 ^ i51 ^ (i112 ^ i54 | zzy) ^ (i122 ^ i56 | zza);
        int i127 = i53 ^ (i122 ^ i51 & i112) & zzy ^ (i54 ^ i120) & i83;
        int i128 = mViewOverlay.zzbl & i101 ^ mViewOverlay.zzbB ^ i108;
        int zzbD = mViewOverlay.zzbD;
        int zzbd = mViewOverlay.zzbd;
        int i129 = i104 ^ i109 & (mViewOverlay.zzbk ^ ~zzbd & i101) ^ mViewOverlay.zzw;
        mViewOverlay.zzw = i129;
        // zzD is XOR-updated with its own old value, and i130 keeps the result.
        int i130 = mViewOverlay.zzD = i88 ^ ~i79 & i129 ^ mViewOverlay.zzD;
        int i131 = i93 ^ i60 & i129 ^ zzH;
        mViewOverlay.zzH = i131;
        int i132 = mViewOverlay.zzZ = i85 ^ ~i62 & i129 ^ mViewOverlay.zzZ;
        int i133 = i61 ^ i129 & ~i87 ^ zzad;
        mViewOverlay.zzad = i133;
        int zzbn = mViewOverlay.zzbn;
        int i134 = mViewOverlay.zzbM ^ ~zzbn & i101 ^ (zzbD ^ i106 | zzbA);
        int zzah = mViewOverlay.zzah;
        int i135 = i128 ^ zzah & i134 ^ mViewOverlay.zzak;
        mViewOverlay.zzak = i135;
        int i136 = ~i135;
        int i137 = i67 & i136;
        int i138 = i73 ^ i137;
        int i139 = i70 ^ ~i89 & i135;
        int zzU = mViewOverlay.zzU;
        int i140 = zzM & ~(i92 ^ i78 & i136);
        // The compound ^= reads zzl once, XORs it with the whole right side, stores the result,
        // and leaves it in i141.
        int i141 = mViewOverlay.zzl ^= i76 ^ (i135 | i86) ^ zzM & (i78 ^ i137)
                ^ (i59 ^ i69 & i136 ^ zzM & ~(i72 ^ i64 & i136) | zzU);
        int i142 = i121 ^ i127 & i136 ^ zzF;
        mViewOverlay.zzF = i142;
        int i143 = i142 | i133;
        int i144 = ~i133;
        int i145 = i143 & i144;
        int i146 = i133 & i142;
        int i147 = ~i146 & i133;
        int i148 = i142 ^ i133;
        int i149 = i144 & i142;
        int i150 = ~i142;
        int i151 = i133 & i150;
        int i152 = i66 ^ i95 & i136;
        // zzbA here is the local read at the start of the call. The field gets its new value
        // further down, inside the zzI computation. zzaG was read earlier in this call, so the
        // value written here is first seen on the next call.
        mViewOverlay.zzaG = i125 ^ (i135 | i117) ^ zzbA;
        mViewOverlay.zzj = i67 ^ i77 & i136 ^ zzM & ~(i82 ^ (i135 | i94)) ^ (i139 ^ zzM & (i78 ^ i135 & i83) | zzU)
                ^ zzj;
        int i153 = mViewOverlay.zzB = i121 ^ ~i124 & i135 ^ mViewOverlay.zzB;
        int i154 = i123 & i136 ^ i126 ^ mViewOverlay.zzP;
        mViewOverlay.zzP = i154;
        int i155 = i131 & i154;
        // i155 is stored in five fields: zzbO, zzbR, zzbY, zzbp and zzao. None of them is written
        // again later in the method, so after each call they all hold the same value.
        mViewOverlay.zzbO = i155;
        mViewOverlay.zzbR = i155;
        int i156 = mViewOverlay.zzbN = ~i154 & i131;
        mViewOverlay.zzbY = i155;
        int i157 = i154 ^ i156;
        mViewOverlay.zzbp = i155;
        mViewOverlay.zzao = i155;
        int i158 = (zzM & ~(i63 ^ zza & i136) ^ (i91 ^ (i135 | i67))) & ~zzU ^ (i138 ^ zzM & ~(i75 ^ i71 & i136)) ^ zzaj;
        mViewOverlay.zzaj = i158;
        int i159 = i158 ^ i142;
        int i160 = mViewOverlay.zzbr = i89 ^ (i135 | i81) ^ i140 ^ (i152 ^ zzM & ~(i94 ^ (i135 | i70)) | zzU) ^ zzah;
        int i161 = i128 ^ (i134 | zzah) ^ mViewOverlay.zzaa;
        mViewOverlay.zzaa = i161;
        int zzC = mViewOverlay.zzC;
        int zzK = mViewOverlay.zzK;
        int i162 = ~zzC & i161;
        int i163 = ~i162 & i161;
        int zzS = mViewOverlay.zzS;
        int i164 = zzS | i163;
        int i165 = zzK & i162;
        int i166 = i162 ^ i165;
        int zzbW = mViewOverlay.zzbW;
        int i167 = ~zzS;
        int zzbt = mViewOverlay.zzbt;
        int i168 = (mViewOverlay.zzbz ^ i162 ^ zzg & ((zzbW ^ i162) & i167 ^ zzbt)) & i25;
        int i169 = ~i161;
        int i170 = zzK & i169;
        int i171 = i23 | zzg & ((mViewOverlay.zzaY ^ i161) & i167 ^ i161) ^ (~(zzC | i161) & zzK ^ i161);
        int i172 = zzg & (i166 ^ i161 & i167);
        int zzbi = mViewOverlay.zzbi;
        int i173 = i169 & zzC;
        int i174 = ~i173 & zzK;
        int i175 = zzC & i161;
        int i176 = zzC ^ i161;
        int i177 = ~i176 & zzK;
        int i178 = i176 ^ zzK;
        int i179 = i171 ^ (i178 ^ zzS ^ zzg & ~((zzC ^ zzK & i173) & zzS)) ^ mViewOverlay.zzd;
        mViewOverlay.zzd = i179;
        int i180 = ~i179;
        mViewOverlay.zzbc = i157 & i180;
        mViewOverlay.zzaY = i179 & i131;
        int i181 = i176 ^ i170 ^ i174 & i167 ^ zzg & ~(i166 ^ (zzK & i175 ^ i161) & i167) ^ (i23 | zzbi ^ i172)
                ^ mViewOverlay.zzf;
        mViewOverlay.zzf = i181;
        int i182 = i181 | i132;
        int i183 = i181 ^ i132;
        int i184 = ~i132;
        int i185 = i182 & i184;
        int i186 = i184 & i181;
        int i187 = i132 & i181;
        mViewOverlay.zzbi = i187;
        int i188 = ~i187 & i132;
        int i189 = i167 & i173 ^ (i162 ^ zzK & i176);
        int i190 = (i23 | i189 ^ zzg & i189) ^ (i163 ^ i177 ^ i164 ^ zzg & (zzbt ^ (i175 ^ zzK) & zzS))
                ^ mViewOverlay.zzx;
        mViewOverlay.zzx = i190;
        int i191 = ~i190;
        mViewOverlay.zzaB = i159 & i191;
        // The final ^ zzr uses the local captured at the start of the call, not a value computed
        // in this call.
        mViewOverlay.zzr = zzg & (i165 ^ (zzS | i174 ^ i161)) ^ (i178 ^ (i177 ^ i176 | zzS)) ^ i168 ^ zzr;
        int i192 = i101 & ~mViewOverlay.zzbx ^ mViewOverlay.zzaE ^ i110 ^ mViewOverlay.zze;
        mViewOverlay.zze = i192;
        int i193 = i98 & ~((mViewOverlay.zzbT | i192) ^ mViewOverlay.zzbX);
        int i194 = i9 & i192;
        int i195 = ~i194 & i192;
        int i196 = (zzQ | i195) ^ i194;
        int i197 = i17 | i196;
        int i198 = i17 | i195;
        int i199 = i195 ^ i12;
        int i200 = zzQ | i194;
        // zzaV was read near the top of this call, so the value stored here takes effect on the
        // next call.
        mViewOverlay.zzaV = i192 ^ i200 ^ (i17 | i194 ^ i11);
        int zzaX = mViewOverlay.zzaX;
        int zzcc = mViewOverlay.zzcc;
        int i201 = i192 & i10;
        int i202 = ~i192;
        int zzbH = mViewOverlay.zzbH;
        int i203 = zzbH ^ zzaX & i202 ^ i193;
        int zzbm = mViewOverlay.zzbm;
        int zzaZ = mViewOverlay.zzaZ;
        int i204 = i195 ^ zzQ ^ (i17 | i201);
        int zzbQ = mViewOverlay.zzbQ;
        int i205 = (zzaZ | i192) ^ zzbQ ^ i98 & ~(zzaX & i192 ^ zzcc);
        int zzbE = mViewOverlay.zzbE;
        int i206 = i9 ^ i192;
        int i207 = i206 & i10;
        mViewOverlay.zzau = i9 & i202 ^ (zzQ | i206) ^ i20;
        int i208 = i9 ^ i207;
        int i209 = (zzcc | i192) ^ zzbm ^ i98 & (mViewOverlay.zzaU & i202 ^ zzbQ);
        int i210 = mViewOverlay.zzal = i17 & ~i209 ^ i203 ^ zzal;
        int i211 = i209 & i18 ^ i203 ^ mViewOverlay.zzab;
        mViewOverlay.zzab = i211;
        // i212 goes into both zzaU and zzbT, and i130 is then combined with i212 and with i211 for
        // zzcc and zzbQ.
        int i212 = i211 | i130;
        mViewOverlay.zzaU = i212;
        mViewOverlay.zzbT = i212;
        mViewOverlay.zzcc = i130 ^ i212;
        mViewOverlay.zzbQ = i130 ^ i211;
        int i213 = zzbH ^ zzbE & i192 ^ i98 & (mViewOverlay.zzaW & i202 ^ mViewOverlay.zzcg);
        int i214 = (i17 | i213) ^ i205 ^ mViewOverlay.zzJ;
        mViewOverlay.zzJ = i214;
        // zzbE is stored first as ~i214 & i179, then zzcg is computed from that new zzbE. Example
        // for one bit: i214=0, i179=1 gives zzbE=1 and zzcg=0.
        mViewOverlay.zzcg = ~(mViewOverlay.zzbE = ~i214 & i179) & i179;
        mViewOverlay.zzbm = i214 & i179;
        int i215 = i214 & i180;
        mViewOverlay.zzbv = i215;
        mViewOverlay.zzaO = i179 | i215;
        // zzax and zzbe both get i215 & i141. zzax was already read earlier in this call, so this
        // value is only seen by the next one.
        mViewOverlay.zzbe = mViewOverlay.zzax = i215 & i141;
        mViewOverlay.zzaN = i214 ^ i179;
        int i216 = i179 | i214;
        mViewOverlay.zzch = i216;
        mViewOverlay.zzbw = mViewOverlay.zzaJ = i141 & ~i216;
        mViewOverlay.zzcf = i216 & i141;
        mViewOverlay.zzX = i213 & i17 ^ i205 ^ mViewOverlay.zzX;
        int i217 = i206 ^ i201 ^ (i17 | i194 ^ i200);
        int i218 = ~i9 & i192;
        int i219 = i218 & i10;
        int i220 = i194 ^ i219;
        mViewOverlay.zzbn = i218 ^ i219 ^ (i206 ^ i200) & i18;
        mViewOverlay.zzaE = i206 ^ i219 ^ i197;
        int i221 = i192 | i9;
        mViewOverlay.zzaW = (i194 ^ i201) & i18 ^ i221;
        int i222 = i201 ^ i17 & (i221 & i10 ^ i221);
        int i223 = (zzQ | i221) ^ i221;
        mViewOverlay.zzbZ = (i17 | i223) ^ i196;
        int i224 = i223 ^ i198;
        int i225 = i221 & i202;
        int i226 = i225 ^ i19;
        int i227 = i223 & i17 ^ i225;
        int i228 = i223 ^ (i17 | i225);
        int i229 = i199 ^ (i17 | i221 ^ i207);
        int i230 = i101 & ~mViewOverlay.zzaP ^ mViewOverlay.zzaK ^ i105 ^ zzc;
        mViewOverlay.zzc = i230;
        int i231 = ~i230;
        int i232 = i230 ^ i9 & i231;
        int i233 = i230 & i97;
        int i234 = i230 & i55;
        int i235 = ~i49;
        int i236 = i230 & i235;
        int i237 = zzy & i230;
        int i238 = i237 & i97;
        int i239 = zzG | i237 ^ i234 & i97;
        mViewOverlay.zzbt = i237 ^ (i96 | i230) ^ zzG;
        int i240 = ~i237 & i230;
        mViewOverlay.zzbU = i240;
        int i241 = i96 | i240;
        int i242 = i241 & i52;
        mViewOverlay.zzbh = i241 | zzG;
        mViewOverlay.zzaP = i240 ^ i233;
        int i243 = zzy & i231;
        int i244 = i243 & i97;
        mViewOverlay.zzbB = i240 ^ zzG & (i230 ^ i244);
        int i245 = (i243 ^ i100) & i52;
        int i246 = zzy | i230;
        mViewOverlay.zzaA = i246 ^ i244 ^ i230 & i52;
        int i247 = i96 | i246;
        mViewOverlay.zzbl = i246 ^ (i237 ^ i247 | zzG);
        mViewOverlay.zzbs = zzG & ~(i234 ^ i99) ^ i247;
        mViewOverlay.zzbd = i237 & i52 ^ i247;
        mViewOverlay.zzar = i230 ^ i96 ^ i233 & i52;
        int i248 = zzy ^ i230;
        int i249 = i96 | i248;
        mViewOverlay.zzas = i230 ^ i249 ^ (i249 | zzG);
        mViewOverlay.zzbk = (i247 | zzG) ^ (i248 ^ i100);
        mViewOverlay.zzn = i233 ^ zzG & (i248 & i97);
        mViewOverlay.zzaR = i248 ^ i99 ^ i245;
        mViewOverlay.zzbX = i248 ^ i238 ^ i239;
        mViewOverlay.zzbg = i248 ^ i96 ^ i242;
        // The inner assignment stores zzbA from i103, zzbD, the old zzbj and the old local zzbA.
        // The new zzbA then feeds the zzI result through zzah.
        int i250 = i107 ^ zzah & (mViewOverlay.zzbA = i103 ^ (zzbD ^ mViewOverlay.zzbj & ~i101) & ~zzbA)
                ^ mViewOverlay.zzI;
        mViewOverlay.zzI = i250;
        int i251 = ~i250;
        int zzY = mViewOverlay.zzY;
        mViewOverlay.zzbC = ~(i228 & i251 ^ i227) & zzY;
        int i252 = i9 & i250;
        int i253 = i250 | i230;
        int i254 = ~(i253 & i231) & i9;
        mViewOverlay.zzbD = (i230 ^ i254) & i235;
        int i255 = ~i253 & i9 | i49;
        int i256 = i230 & i250;
        int i257 = i256 ^ i254;
        int i258 = i256 ^ i9 & i256;
        int i259 = (i229 | i250) ^ i226 ^ ~(i204 ^ i224 & i251) & zzY ^ zzV;
        mViewOverlay.zzV = i259;
        int i260 = i250 & i231;
        int i261 = i9 & i260;
        int i262 = i256 ^ i261;
        int i263 = ~i256 & i230;
        int zzaI = mViewOverlay.zzaI;
        int i264 = i259 & i143;
        int zzbb = mViewOverlay.zzbb;
        int i265 = ~zzbb;
        mViewOverlay.zzaH = (i258 ^ (i253 | i49) ^ zzaI & (i262 ^ i252 & i235)) & i265;
        int i266 = ~(i232 ^ (i253 ^ i261 | i49)) & zzaI;
        int i267 = zzaI & i262;
        int i268 = zzY & ~(i222 ^ i208 & i251) ^ (i217 ^ (i250 | i220)) ^ mViewOverlay.zzv;
        mViewOverlay.zzv = i268;
        // zzaX and zzaS receive the same value, built from the updated zzD (i130) and the new zzf
        // and zzv.
        mViewOverlay.zzaX = mViewOverlay.zzaS = i130 & ~(i181 ^ i268);
        mViewOverlay.zzbq = i268 & ~i181 ^ i181;
        int i269 = i9 & i251;
        int i270 = i251 & i230;
        int i271 = i9 & i270;
        int i272 = i270 ^ i9;
        int i273 = ((i250 ^ i271 | i49) ^ i271) & zzaI;
        int i274 = i250 ^ i230;
        mViewOverlay.zzav = ~(i258 ^ (~i274 & i9 ^ i260) & i49) & zzaI;
        int i275 = i274 ^ i272 & i235 ^ (i252 ^ i49 & i272) & zzaI | zzbb;
        int i276 = i265 & (i272 ^ i236 ^ (i257 ^ i235 & (i269 ^ i230)) & zzaI)
                ^ (i274 ^ i49 ^ ~(i256 ^ i269 ^ i257 & i235) & zzaI) ^ zzN;
        mViewOverlay.zzN = i276;
        int i277 = i276 | i142;
        int i278 = ~i259;
        int i279 = ~i276;
        int i280 = i142 & i279;
        int i281 = (i143 ^ i277) & i259;
        int i282 = i146 ^ i277;
        int i283 = i158 & i279;
        int i284 = i158 ^ i283;
        mViewOverlay.zzby = i284;
        mViewOverlay.zzaQ = i284 & i191;
        int i285 = i276 | i158;
        // zzaq and zzay are set to the same value.
        mViewOverlay.zzaq = mViewOverlay.zzay = (i158 ^ i285) & i142;
        int i286 = i276 | i147;
        mViewOverlay.zzbW = i282 ^ (i259 | i286) ^ i210 & ~(i280 ^ i264);
        int i287 = i143 ^ i286;
        int i288 = i149 & i279;
        int i289 = i133 ^ i288;
        mViewOverlay.zzbP = i210 & ~(i145 ^ i143 & i279 ^ i281) ^ (i289 ^ i277 & i278);
        mViewOverlay.zzat = i190 | i142 & ~i285;
        int i290 = i276 | i145;
        mViewOverlay.zzam = ~(i146 ^ i290) & i259 ^ (i276 | i143) ^ i210 & ((i151 ^ i280) & i278 ^ i287);
        int i291 = i145 ^ i290;
        mViewOverlay.zzbx = i291 & i278 ^ i287 ^ i210 & ~(i286 ^ i281);
        int i292 = i146 ^ i288;
        mViewOverlay.zzan = i289 ^ ~(i276 | i133) & i259 ^ i210 & ((i143 ^ i276) & i259 ^ i291);
        mViewOverlay.zzbG = i285;
        mViewOverlay.zzaC = i142 ^ (i276 | i148) ^ ~i292 & i259 ^ i210 & ~(i288 ^ i259 & i279);
        int i293 = i158 ^ i276;
        mViewOverlay.zzbV = i293;
        mViewOverlay.zzce = i190 | i284 & i150 ^ i293;
        mViewOverlay.zzaT = ~i282 & i259 ^ i287 ^ i210 & ~(i291 ^ (i145 ^ i276) & i259);
        mViewOverlay.zzbH = i210 & (~(i151 ^ i276) & i259 ^ i292) ^ ~(i142 ^ i151 & i279) & i259;
        mViewOverlay.zzbM = i190 | (i142 | i283) ^ i293;
        int i294 = i274 ^ i254 ^ i255 ^ i266;
        int i295 = i272 ^ i49 & i274 ^ i273 ^ i275 ^ mViewOverlay.zzR;
        mViewOverlay.zzR = i295;
        int i296 = ~i295;
        int i297 = i182 & i296;
        mViewOverlay.zzaD = i297;
        int i298 = i185 ^ i297;
        mViewOverlay.zzbI = i298;
        int i299 = i186 & i296;
        int i300 = i295 | i181;
        int i301 = i160 & (i132 ^ i300);
        int i302 = i181 & i296;
        int i303 = i132 ^ i302;
        int i304 = i295 | i187;
        mViewOverlay.zzbu = i304;
        int i305 = mViewOverlay.zzbJ = i214 & ~(i297 ^ i160 & (i183 ^ i295)) ^ ((i181 ^ i297 | i160) ^ i303);
        int i306 = mViewOverlay.zzaK = i160 & (i295 | i183) ^ i298 ^ i214 & ~(i188 ^ i299);
        int i307 = mViewOverlay.zzbz = i182 ^ i299;
        int i308 = mViewOverlay.zzap = i187 ^ (i295 | i185) ^ i160 & i298;
        int i309 = i188 ^ i295;
        int i310 = mViewOverlay.zzbK = i303 ^ i160 & i309;
        // Three nested stores happen in order: zzae first, then zzaw built from it, then zzbF
        // built from zzaw. The trailing zzaI is the local read earlier, not a newly written field.
        mViewOverlay.zzbF = (mViewOverlay.zzaw = (mViewOverlay.zzae = i309 ^ i160)
                ^ i214 & ~(i185 ^ i302 ^ i160 & (i182 ^ i302)))
                ^ i153 & ~(i214 & (i304 ^ (i187 ^ i300 | i160)) ^ (i186 ^ i295 ^ i160 & (i187 & i296))) ^ zzaI;
        // zzci is stored inside zzba's expression, and zzba inside zzU's. The closing ^ zzU uses
        // the local taken at the start of the call.
        mViewOverlay.zzU = i153 & ~(i188 ^ i214 & (i160 & ~i309 ^ i307))
                ^ (mViewOverlay.zzba = i214 & ~((mViewOverlay.zzci = i181 ^ i302) ^ i160 & ~(i183 ^ i302)) ^ i308) ^ zzU;
        // zzcd is stored inside this expression before zzg is computed. The final ^ zzg XORs the
        // result with the zzg value captured at the start.
        mViewOverlay.zzg = (i214 & ~((mViewOverlay.zzcd = i187 ^ (i295 | i132)) ^ i301) ^ i310) & i153 ^ i305 ^ zzg;
        mViewOverlay.zzaz = i300;
        // zzbL is stored first, then zzbo from it, and zzu becomes zzbo XOR its own old value.
        mViewOverlay.zzu = (mViewOverlay.zzbo = i306
                ^ i153 & ((mViewOverlay.zzbL = i300 ^ i160 & ~i304) ^ i214 & (i183 & i296))) ^ mViewOverlay.zzu;
        int i311 = i294 ^ (zzbb | i263 ^ i9 & i274 ^ i267) ^ mViewOverlay.zzT;
        mViewOverlay.zzT = i311;
        // zzaZ is assigned i311 | i130 inside the expression before zzbj uses it. zzaZ was read
        // earlier in this call, so that earlier read saw the previous call's value.
        mViewOverlay.zzbj = i130 ^ (i211 | (mViewOverlay.zzaZ = i311 | i130));
        mViewOverlay.zzaL = (i211 | i311) ^ i311;
        // The method returns nothing. Its results exist only as the field writes made along the
        // way, so the order of statements fixes which old or new value each expression reads.
        mViewOverlay.zzcb = i311 & ~i211;
    }

    /**
     * Rethrows any Throwable, checked ones included, without wrapping, through an unchecked cast
     * to the type parameter. The declared RuntimeException return type lets callers write throw
     * sneakyThrow(e), so their catch block ends in a throw; this method itself never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
