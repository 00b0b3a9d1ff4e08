package com.belrorix.appadskit.internal;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.GhostView;

import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.common.internal.service.zai;
import com.google.android.gms.common.internal.service.zao;
import com.google.android.gms.common.internal.service.zap;
import com.google.android.gms.internal.ads.zzaah;
import com.google.android.gms.internal.ads.zzalj;
import com.google.android.gms.internal.ads.zzbfu;
import com.google.android.gms.internal.ads.zzbpr;
import com.google.android.gms.internal.ads.zzchl;
import com.google.android.gms.internal.ads.zzcz;
import com.google.android.gms.internal.ads.zzdfm;
import com.google.android.gms.internal.ads.zzdrw;
import com.google.android.gms.internal.ads.zzeli;
import com.google.android.gms.internal.ads.zzelx;
import com.google.android.gms.internal.ads.zzexb;
import com.google.android.gms.internal.ads.zzezw;
import com.google.android.gms.internal.ads.zzfdw;
import com.google.android.gms.internal.ads.zzfrz;
import com.google.android.gms.internal.ads.zzfsu;
import com.google.android.gms.internal.ads.zzftk;
import com.google.android.gms.internal.ads.zzfud;
import com.google.android.gms.internal.ads.zzwg;
import com.google.android.gms.internal.ads.zzwl;
import com.google.android.gms.internal.ads.zzzt;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ReadOnlyBufferException;
import java.util.Vector;

import org.spongycastle.asn1.ASN1Encodable;

public class ProtoWriter implements GhostView, zzwg, RemoteCall, zzalj, zzfrz, zzexb, zzelx, OnCompleteListener, zzftk, zzzt {

    /**
     * Each cached reflection value has its own fetched flag, so a lookup that found nothing is not
     * repeated.
     */
    public static boolean sGhostViewClassFetched$androidx$transition$GhostViewPlatform;
    public static Class<?> sGhostViewClass$androidx$transition$GhostViewPlatform;
    public static boolean sAddGhostMethodFetched$androidx$transition$GhostViewPlatform;
    public static Method sAddGhostMethod$androidx$transition$GhostViewPlatform;
    public static boolean sRemoveGhostMethodFetched$androidx$transition$GhostViewPlatform;
    public static Method sRemoveGhostMethod$androidx$transition$GhostViewPlatform;
    /**
     * Each method casts this to the type its role expects. Calling a method meant for another role
     * throws ClassCastException.
     */
    public final Object target;
    // Selects which role this instance plays for the shared interface methods.
    public int classId;

    /**
     * Byte-buffer writer role, classId 0. The byte order is set on the caller's buffer itself.
     * Varints here are written one byte at a time, so the order does not change them.
     */
    public ProtoWriter(ByteBuffer buffer) {
        this.classId = 0;
        this.target = buffer;
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Writes go into the caller's array, starting at offset and stopping at offset + length.
     */
    public ProtoWriter(byte[] bytes, int offset, int length) {
        this(ByteBuffer.wrap(bytes, offset, length));
    }

    public ProtoWriter(View view) {
        this.classId = 1;
        this.target = view;
    }

    public ProtoWriter(TelemetryData telemetryData) {
        this.classId = 3;
        this.target = telemetryData;
    }

    public ProtoWriter(zzbpr delegate) {
        this.classId = 4;
        this.target = delegate;
    }

    public ProtoWriter(zzcz delegate) {
        this.classId = 5;
        this.target = delegate;
    }

    public ProtoWriter(zzdfm delegate) {
        this.classId = 6;
        this.target = delegate;
    }

    public ProtoWriter(zzfdw delegate) {
        this.classId = 7;
        this.target = delegate;
    }

    public ProtoWriter(Pair pair) {
        this.classId = 8;
        this.target = pair;
    }

    public ProtoWriter(zzezw delegate) {
        this.classId = 9;
        this.target = delegate;
    }

    public ProtoWriter(zzfsu future) {
        this.classId = 10;
        this.target = future;
    }

    public ProtoWriter(zzfud delegate) {
        this.classId = 11;
        this.target = delegate;
    }

    public ProtoWriter(zzaah state) {
        this.classId = 12;
        this.target = state;
    }

    public ProtoWriter() {
        this.classId = 13;
        this.target = new Vector();
    }

    /**
     * A bool always takes one payload byte, so value is not read.
     */
    public static int computeBoolSize(int fieldNumber, boolean value) {
        return tagSize(fieldNumber) + 1;
    }

    public static int computeInt32Size(int fieldNumber, int value) {
        // Negative values are sign-extended to 64 bits on the wire, so they always take 10 bytes.
        return (value >= 0 ? varint32Size(value) : 10) + tagSize(fieldNumber);
    }

    public static int computeInt64Size(int fieldNumber, long value) {
        // Each mask tests whether the value fits in 7, 14, ... 56 bits. A value of up to 63 bits
        // takes 9 bytes; any value with the sign bit set takes 10.
        return tagSize(fieldNumber) + ((~0x7fL & value) == 0L ? 1
                : (~0x3fffL & value) == 0L ? 2
                : (~0x1fffffL & value) == 0L ? 3
                : (~0xfffffffL & value) == 0L ? 4
                : (~0x7ffffffffL & value) == 0L ? 5
                : (~0x3ffffffffffL & value) == 0L ? 6
                : (~0x1ffffffffffffL & value) == 0L ? 7
                : (~0xffffffffffffffL & value) == 0L ? 8 : (value & 0x8000000000000000L) == 0L ? 9 : 10);
    }

    /**
     * Tag, length prefix and UTF-8 bytes: field 1 with "hi" is 1 + 1 + 2 = 4.
     */
    public static int computeStringSize(int fieldNumber, String value) {
        int tag_Size = tagSize(fieldNumber);
        int utf8Length = utf8Length(value);
        return tag_Size + utf8Length + varint32Size(utf8Length);
    }

    /**
     * Encodes into bytes[offset, offset + length) and returns the index just past the last byte
     * written. Running out of room throws ArrayIndexOutOfBoundsException and an unpaired surrogate
     * throws IllegalArgumentException. Bytes before the failing char are already written in both
     * cases.
     */
    public static int encodeUtf8Array(CharSequence sequence, byte[] bytes, int offset, int length) {
        int charCount = sequence.length();
        int limit = length + offset;
        int index;
        // ASCII prefix is copied directly
        for (index = 0; index < charCount; index++) {
            int at = index + offset;
            if (at >= limit) {
                break;
            }
            char c = sequence.charAt(index);
            if (c >= 0x80) {
                break;
            }
            bytes[at] = (byte) c;
        }
        // Everything was ASCII and fit, at one byte per char.
        if (index == charCount) {
            return offset + charCount;
        }
        int position = offset + index;
        for (; index < charCount; index++) {
            char c = sequence.charAt(index);
            if (c < 0x80 && position < limit) {
                bytes[position++] = (byte) c;
            } else if (c < 0x800 && position <= limit - 2) {
                // The byte cast drops the bits of 0x3c0 above the low byte, leaving the 110xxxxx
                // lead. 'é' (0xE9) becomes 0xC3 0xA9.
                bytes[position++] = (byte) (c >>> 6 | 0x3c0);
                bytes[position++] = (byte) (c & 0x3f | 0x80);
            } else if ((c < 0xd800 || 0xdfff < c) && position <= limit - 3) {
                // Likewise 0x1e0 leaves the 1110xxxx lead after the cast. U+20AC becomes 0xE2 0x82
                // 0xAC.
                bytes[position++] = (byte) (c >>> 12 | 0x1e0);
                bytes[position++] = (byte) (c >>> 6 & 0x3f | 0x80);
                bytes[position++] = (byte) (c & 0x3f | 0x80);
            } else {
                // Surrogates land here, and so does any char that no longer fits. Room is checked
                // before pairing, so a full array always ends in the out-of-bounds exception.
                if (position > limit - 4) {
                    throw new ArrayIndexOutOfBoundsException("Failed writing " + c + " at index " + position);
                }
                int lowIndex = index + 1;
                if (lowIndex != sequence.length()) {
                    char low = sequence.charAt(lowIndex);
                    if (Character.isSurrogatePair(c, low)) {
                        int codePoint = Character.toCodePoint(c, low);
                        bytes[position++] = (byte) (codePoint >>> 18 | 0xf0);
                        bytes[position++] = (byte) (codePoint >>> 12 & 0x3f | 0x80);
                        bytes[position++] = (byte) (codePoint >>> 6 & 0x3f | 0x80);
                        bytes[position++] = (byte) (codePoint & 0x3f | 0x80);
                        index = lowIndex;
                        continue;
                    }
                    index = lowIndex;
                }
                throw new IllegalArgumentException("Unpaired surrogate at index " + (index - 1));
            }
        }
        return position;
    }

    /**
     * Runs the lookup at most once. The flag is set even when the class is absent, and the cached
     * class then stays null for later callers.
     */
    public static void fetchGhostViewClass() {
        if (!sGhostViewClassFetched$androidx$transition$GhostViewPlatform) {
            try {
                sGhostViewClass$androidx$transition$GhostViewPlatform = Class.forName("android.view.GhostView");
            } catch (ClassNotFoundException e) {
                Log.i("GhostViewApi21", "Failed to retrieve GhostView class", e);
            }
            sGhostViewClassFetched$androidx$transition$GhostViewPlatform = true;
        }
    }

    /**
     * The low 3 bits hold the wire type, which never changes the varint size, so type 0 is
     * assumed. Field 15 gives 120, one byte; field 16 gives 128, two bytes.
     */
    public static int tagSize(int fieldNumber) {
        return varint32Size(fieldNumber << 3);
    }

    /**
     * Writes at the buffer's position and advances it. Array-backed buffers move the position only
     * on success. Other buffers are written one byte at a time, so a failure keeps the bytes
     * already put and leaves the position after them.
     */
    public static void encodeUtf8(CharSequence sequence, ByteBuffer buffer) {
        if (buffer.isReadOnly()) {
            throw new ReadOnlyBufferException();
        }
        if (buffer.hasArray()) {
            try {
                ((Buffer) buffer).position(encodeUtf8Array(sequence, buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining()) - buffer.arrayOffset());
            } catch (ArrayIndexOutOfBoundsException e) {
                // Lack of room becomes the standard BufferOverflowException, which
                // writeStringField converts to OutOfSpaceException.
                BufferOverflowException bufferOverflowException = new BufferOverflowException();
                bufferOverflowException.initCause(e);
                throw bufferOverflowException;
            }
        } else {
            int length = sequence.length();
            for (int index = 0; index < length; index++) {
                int c = sequence.charAt(index);
                if (c >= 128) {
                    int beforeLast;
                    if (c < 2048) {
                        beforeLast = c >>> 6 | 0x3c0;
                    } else {
                        // 55296..57343 is the surrogate range 0xD800..0xDFFF.
                        if (c >= 55296 && 57343 >= c) {
                            int lowIndex = index + 1;
                            if (lowIndex != sequence.length()) {
                                char low = sequence.charAt(lowIndex);
                                if (Character.isSurrogatePair((char) c, low)) {
                                    int codePoint = Character.toCodePoint((char) c, low);
                                    buffer.put((byte) (codePoint >>> 18 | 0xf0));
                                    buffer.put((byte) (codePoint >>> 12 & 0x3f | 0x80));
                                    buffer.put((byte) (codePoint >>> 6 & 0x3f | 0x80));
                                    buffer.put((byte) (codePoint & 0x3f | 0x80));
                                    index = lowIndex;
                                    continue;
                                }
                                index = lowIndex;
                            }
                            throw new IllegalArgumentException("Unpaired surrogate at index " + (index - 1));
                        }
                        buffer.put((byte) (c >>> 12 | 0x1e0));
                        beforeLast = c >>> 6 & 0x3f | 0x80;
                    }
                    buffer.put((byte) beforeLast);
                    c = c & 0x3f | 0x80;
                }
                buffer.put((byte) c);
            }
        }
    }

    /**
     * Returns the UTF-8 byte count: 1 per char below 0x80, 2 below 0x800, 3 otherwise and 4 per
     * surrogate pair. An unpaired surrogate, or a count above Integer.MAX_VALUE, throws
     * IllegalArgumentException.
     */
    public static int utf8Length(CharSequence sequence) {
        int length = sequence.length();
        int index = 0;
        while (index < length && sequence.charAt(index) < 128) {
            index++;
        }
        // Starts from one byte per char and adds only the extra bytes.
        int total = length;
        while (true) {
            if (index >= length) {
                break;
            }
            char c = sequence.charAt(index);
            if (c < 2048) {
                // (127 - c) >>> 31 is 1 exactly when c > 127, which adds the second byte of a
                // 2-byte char without a branch. For c = 0xE9 the difference is negative, so 1 is
                // added.
                total += (127 - c) >>> 31;
                index++;
            } else {
                int remainingLength = sequence.length();
                int extra = 0;
                while (index < remainingLength) {
                    char next = sequence.charAt(index);
                    if (next < 2048) {
                        extra += (127 - next) >>> 31;
                    } else {
                        // A 3-byte char adds two. A valid pair is counted once, on its high half,
                        // and the low half is skipped, giving 2 + 2 base = 4 bytes.
                        extra += 2;
                        if (55296 <= next && next <= 57343) {
                            // codePointAt reaches 65536 or more only for a high surrogate followed
                            // by a matching low one. Any lone half yields its own value, below
                            // 65536.
                            if (Character.codePointAt(sequence, index) >= 65536) {
                                index++;
                            } else {
                                StringBuilder sb = new StringBuilder(39);
                                sb.append("Unpaired surrogate at index ");
                                sb.append(index);
                                throw new IllegalArgumentException(sb.toString());
                            }
                        }
                    }
                    index++;
                }
                total += extra;
            }
        }
        // An int total that overflowed wraps below the char count. Adding 2^32 back reports the
        // true count in the message.
        if (total >= length) {
            return total;
        }
        StringBuilder sb = new StringBuilder(54);
        sb.append("UTF-8 length does not fit in int: ");
        sb.append(total + 4294967296L);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Counts 7-bit groups. Any negative int has its top bits set and takes 5 bytes; 300 takes 2.
     */
    public static int varint32Size(int value) {
        int size;
        if ((value & (-128)) == 0) {
            return 1;
        }
        if ((value & (-16384)) == 0) {
            size = 2;
        } else if ((-2097152 & value) == 0) {
            size = 3;
        } else {
            if ((value & (-268435456)) != 0) {
                return 5;
            }
            size = 4;
        }
        return size;
    }

    /**
     * Sends the telemetry data over the binder and completes the task with null once transact
     * returns. A RemoteException from transact propagates and leaves the task uncompleted.
     */
    @Override
    public void accept(Object obj, Object obj2) throws RemoteException {
        TelemetryData telemetryData = (TelemetryData) this.target;
        BaseGmsClient client = (zap) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        Api<TelemetryLoggingOptions> api = zao.zae;
        zaa service = (zai) client.getService();
        Parcel parcel = service.zaa();
        int clinit = zac.$r8$clinit;
        // The leading int says whether a parcelable follows, so a null TelemetryData is sent as a
        // single 0.
        if (telemetryData == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            telemetryData.writeToParcel(parcel, 0);
        }
        try {
            // Flag 1 makes this a one-way call, so no reply parcel is passed.
            service.zaa.transact(1, parcel, null, 1);
        } finally {
            // The request parcel is recycled even when transact throws.
            parcel.recycle();
        }
        taskCompletionSource.zza.zzb(null);
    }

    /**
     * Valid only on an instance from the no-argument constructor, whose target is the Vector.
     */
    public void add(ASN1Encodable encodable) {
        ((Vector) this.target).addElement(encodable);
    }

    @Override
    public void onComplete(Task task) {
        zzfsu future = (zzfsu) this.target;
        if (task.isCanceled()) {
            // false: cancelling does not interrupt a running computation.
            future.cancel(false);
            return;
        }
        if (task.isSuccessful()) {
            future.zzp(task.getResult());
            return;
        }
        Exception exception = task.getException();
        // A failed task is expected to carry an exception. Without one this throws rather than
        // leaving the future pending.
        if (exception == null) {
            throw new IllegalStateException();
        }
        future.zzq(exception);
    }

    public void writeBoolField(int fieldNumber, boolean value) throws OutOfSpaceException {
        writeRawVarint32(fieldNumber << 3);
        writeRawByte(value ? 1 : 0);
    }

    public void writeBytesField(int fieldNumber, byte[] value) throws OutOfSpaceException {
        writeRawVarint32(fieldNumber << 3 | 2);
        writeRawVarint32(value.length);
        int length = value.length;
        // When the payload does not fit, the tag and length are already written, so the buffer
        // holds a partial field when the exception is thrown.
        if (((ByteBuffer) this.target).remaining() >= length) {
            ((ByteBuffer) this.target).put(value, 0, length);
            return;
        }
        throw new OutOfSpaceException(((ByteBuffer) this.target).position(), ((ByteBuffer) this.target).limit());
    }

    public void writeInt32Field(int fieldNumber, int value) throws OutOfSpaceException {
        writeRawVarint32(fieldNumber << 3);
        // Negative int32 values go out as sign-extended 64-bit varints, matching computeInt32Size.
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            writeRawVarint64((long) value);
        }
    }

    public void writeInt64Field(int fieldNumber, long value) throws OutOfSpaceException {
        writeRawVarint32(fieldNumber << 3);
        writeRawVarint64(value);
    }

    public void writeRawByte(int value) throws OutOfSpaceException {
        byte b = (byte) value;
        // Checking first turns a full buffer into OutOfSpaceException with position and limit,
        // rather than BufferOverflowException.
        if (((ByteBuffer) this.target).hasRemaining()) {
            ((ByteBuffer) this.target).put(b);
            return;
        }
        throw new OutOfSpaceException(((ByteBuffer) this.target).position(), ((ByteBuffer) this.target).limit());
    }

    /**
     * Writes the low 7 bits first and sets the high bit on every byte but the last, so 300 becomes
     * 0xAC 0x02. The unsigned shift makes a negative value stop after 5 bytes.
     */
    public void writeRawVarint32(int value) throws OutOfSpaceException {
        while ((value & -128) != 0) {
            writeRawByte((value & 127) | 128);
            value >>>= 7;
        }
        writeRawByte(value);
    }

    /**
     * Same scheme over 64 bits. A negative value takes 10 bytes: -1 is nine 0xFF bytes followed by
     * 0x01.
     */
    public void writeRawVarint64(long value) throws OutOfSpaceException {
        while (true) {
            if ((value & -128) == 0) {
                writeRawByte((int) value);
                return;
            } else {
                writeRawByte((((int) value) & 127) | 128);
                value >>>= 7;
            }
        }
    }

    /**
     * Writes a length-delimited string field. The tag is written before anything can fail, so a
     * null value or an unpaired surrogate leaves a bare tag in the buffer.
     */
    public void writeStringField(int fieldNumber, String value) {
        try {
            writeRawVarint32(fieldNumber << 3 | 2);
            try {
                int lengthSize = varint32Size(value.length());
                // The length prefix can be back-filled when its size cannot change with the encoded length
                if (lengthSize == varint32Size(value.length() * 3)) {
                    // Each UTF-16 unit encodes to at most 3 bytes, so the byte count lies between
                    // length and 3 * length. With 40 chars both ends need a 1-byte prefix. With 50
                    // chars the count could reach 150 and need 2, so that case takes the counted
                    // path below.
                    int position = ((ByteBuffer) this.target).position();
                    if (((ByteBuffer) this.target).remaining() < lengthSize) {
                        throw new OutOfSpaceException(position + lengthSize, ((ByteBuffer) this.target).limit());
                    }
                    ((Buffer) this.target).position(position + lengthSize);
                    encodeUtf8(value, (ByteBuffer) this.target);
                    int end = ((ByteBuffer) this.target).position();
                    ((Buffer) this.target).position(position);
                    writeRawVarint32(end - position - lengthSize);
                    ((Buffer) this.target).position(end);
                } else {
                    // Here the prefix size depends on the content, so the exact byte count is
                    // computed in a separate pass before encoding.
                    writeRawVarint32(utf8Length(value));
                    encodeUtf8(value, (ByteBuffer) this.target);
                }
                return;
            } catch (BufferOverflowException e) {
                OutOfSpaceException outOfSpaceException = new OutOfSpaceException(((ByteBuffer) this.target).position(), ((ByteBuffer) this.target).limit());
                outOfSpaceException.initCause(e);
                throw outOfSpaceException;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Valid only for the zzdfm role, classId 6. Returns this so calls can be chained.
     */
    public ProtoWriter withCallback(zzeli callback) {
        ((zzdfm) this.target).zzb = callback;
        return this;
    }

    /**
     * Does nothing; setVisibility is the only method here that acts on the view.
     */
    @Override
    public void reserveEndViewTransition(ViewGroup group, View view) {
    }

    @Override
    public void setVisibility(int visibility) {
        ((View) this.target).setVisibility(visibility);
    }

    /**
     * Locks target, as the default branch of zzb does, so clearing zzd cannot interleave with
     * storing a new one.
     */
    @Override
    public void zza() {
        synchronized (this.target) {
            ((zzezw) this.target).zzd = null;
        }
    }

    @Override
    public void zza(zzwl value) {
        ((zzchl) this.target).zzd(value);
    }

    /**
     * Role 5 ignores the argument; every other classId expects target to be a Pair of two Strings.
     */
    @Override
    public void zza(Object obj) {
        try {
            switch (this.classId) {
                case 5:
                    // Nothing to do for this role.
                    return;
                default: {
                    Pair pair = (Pair) this.target;
                    ((zzbfu) obj).zzb((String) pair.first, (String) pair.second);
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void zzb(Object obj) {
        // Role 7 runs the database function; any other classId expects a zzezw target.
        switch (this.classId) {
            case 7: {
                SQLiteDatabase database = (SQLiteDatabase) obj;
                try {
                    ((zzfdw) this.target).zza_3(database);
                } catch (Exception e) {
                    // String.valueOf turns a null message into "null"; only an empty message logs
                    // the bare prefix.
                    String message = String.valueOf(e.getMessage());
                    zze.zzf(message.length() != 0 ? "Error executing function on offline signal database: ".concat(message)
                            : new String("Error executing function on offline signal database: "));
                }
                return;
            }
            default: {
                zzdrw value = (zzdrw) obj;
                // zzS is called while the lock is still held, so zza() cannot clear zzd between
                // the store and the call.
                synchronized (this.target) {
                    zzezw delegate = (zzezw) this.target;
                    delegate.zzd = value;
                    delegate.zzd.zzS();
                    return;
                }
            }
        }
    }

    @Override
    public void zza(Throwable throwable) {
        String message = String.valueOf(throwable.getMessage());
        zze.zzf(message.length() != 0 ? "Failed to get offline signal database: ".concat(message)
                : new String("Failed to get offline signal database: "));
    }

    @Override
    public void zza(byte[] input, byte[] output) {
        // Mixes the state fields in place; the byte arrays are not read.
        zzaah state = (zzaah) this.target;
        // Only bitwise operators are used, so nothing can overflow. Fields are copied into locals
        // before any of them is reassigned, and later terms use those copies. Moving a read below
        // a write to the same field changes the result.
        int zzaR = state.zzaR;
        int zzaN = state.zzaN;
        int zzbr = state.zzbr;
        int t0 = ~((zzaR ^ zzaN) & ~zzbr ^ state.zzC ^ state.zzao) & state.zzbt ^ state.zzcv ^ state.zzU;
        int zzci = state.zzci;
        int t1 = ~zzci;
        int t2 = t0 & t1;
        int zzM = state.zzM;
        int t3 = ~t0;
        int t4 = zzM & t3;
        int t5 = t0 & zzci;
        int t6 = ~t5 & zzci;
        int t7 = state.zzbB ^ t5;
        int t8 = zzM & t0 ^ t5;
        int zzay = state.zzay;
        int t9 = state.zzcr ^ t5;
        int t10 = t8 | zzay;
        int zzag = state.zzag;
        int t11 = zzay & t8;
        int zzE = state.zzE;
        int t12 = ~zzE;
        int t13 = t0 | zzci;
        int t14 = zzM & t13;
        int t15 = t6 ^ t14;
        int zzbp = state.zzbp;
        int t16 = t1 & t13;
        int t17 = ~zzay;
        int t18 = t3 & zzci;
        int t19 = (t15 ^ (~t13 & zzM ^ zzci) & zzay) & t12;
        int t20 = state.zzg ^ t18;
        int t21 = t20 & t17;
        int t22 = zzE | t0 ^ t21;
        int t23 = t16 ^ zzM & t18;
        int t24 = zzbp ^ (zzay | t15) ^ (zzE | t4 ^ t21);
        int t25 = t0 ^ zzci;
        int t26 = t25 ^ zzM & t2 ^ (t0 ^ zzM & t5 | zzay) ^ (t9 ^ (zzag ^ t0) & zzay) & t12;
        int t27 = ~t25 & zzM;
        int zzac = state.zzac;
        int t28 = ~(t7 ^ zzay & t9 ^ (t20 ^ zzay & (t2 ^ t27)) & t12) & zzac;
        int t29 = t25 & zzM;
        int t30 = (t7 ^ (t9 | zzay) ^ t12 & ((t2 ^ t29) & t17 ^ t5)) & zzac
                ^ (t6 ^ t27 ^ (zzay | t16 ^ t14) ^ (t23 ^ (~t16 & zzM ^ t2) & t17 | zzE)) ^ state.zzbz;
        int zzbN = state.zzbN;
        int zzaa = state.zzaa;
        int zzbw = state.zzbw;
        int zzaM = state.zzaM;
        int zzX = state.zzX;
        int zzi = state.zzi;
        int zzcf = state.zzcf;
        int t31 = zzM ^ ((state.zzai | t30) ^ zzbw ^ (zzi ^ zzX & t30) & zzcf);
        state.zzX = t31;
        int zzam = state.zzam;
        int t32 = t31 & zzam;
        int t33 = ~t32;
        int t34 = zzam & t33;
        int t35 = ~zzam;
        int t36 = t31 & t35;
        int zzo = state.zzo;
        int t37 = zzo & t31;
        int t38 = t31 ^ zzam;
        int t39 = zzam | t31;
        int t40 = ~t31;
        int t41 = zzam & t40;
        int zzby = state.zzby;
        int t42 = zzbN & t30 ^ zzaa ^ ~(state.zzd ^ ~zzby & t30) & zzcf ^ state.zzy;
        int zzaI = state.zzaI;
        int t43 = t42 | zzaI;
        int zzS = state.zzS;
        int t44 = ~zzS;
        int t45 = (zzaI ^ t43) & t44;
        int t46 = ~t42;
        state.zzbN = t46;
        int t47 = zzS | zzaI & t46;
        int t48 = zzaI ^ t42;
        int t49 = t48 & zzS;
        int zzbU = state.zzbU;
        int zzcm = state.zzcm;
        int t50 = ~state.zzan & t30 ^ state.zzr ^ ~(zzcm ^ zzbU & t30) & zzcf ^ state.zzaP;
        state.zzaP = t50;
        int zzbs = state.zzbs;
        int t51 = ~zzbs;
        // Both fields get the same value; their previous values were already captured in locals
        // above.
        state.zzan = state.zzbU = t50 & t51;
        int t52 = zzaM ^ zzbw & t30 ^ ~(state.zzbQ & t30 ^ state.zzcj) & zzcf ^ state.zzQ;
        int zzbu = state.zzbu;
        int t53 = ~t52;
        int t54 = zzbu & t53;
        state.zzaa = t53;
        int t55 = t28 ^ (t23 ^ (t27 ^ zzci | zzay) ^ t19) ^ zzbr;
        int zzcB = state.zzcB;
        int t56 = ~t55;
        int t57 = state.zzcx ^ zzcB & t56;
        int zzaK = state.zzaK;
        int zzbv = state.zzbv;
        int zzaT = state.zzaT;
        int zza = state.zza;
        int zzaF = state.zzaF;
        int zzaS = state.zzaS;
        int t58 = ~(zzbv ^ (t55 | zzaK)) & zzaT ^ zza | zzaF;
        int zzbI = state.zzbI;
        int zzbM = state.zzbM;
        int zzch = state.zzch;
        int zzaO = state.zzaO;
        int zzcy = state.zzcy;
        int zzW = state.zzW;
        int t59 = (zzch ^ zzaK & t56 ^ (state.zzR ^ (t55 | zzW)) & zzaT | zzaF)
                ^ (~((zzaO | t55) ^ zzcy) & zzaT ^ (~zzbM & t55 ^ zzch)) ^ state.zzbC;
        state.zzbC = t59;
        int t60 = t59 & t40;
        int t61 = t31 ^ t60;
        int t62 = t59 & t32;
        int t63 = t38 ^ t62;
        int t64 = t59 & t33;
        int t65 = t63 ^ t37;
        int t66 = zzo & (t41 ^ t60) ^ t61;
        int t67 = ~zzo;
        int t68 = state.zzbM = t63 ^ t64 & t67;
        int t69 = state.zzR = t61 ^ (zzo | t64);
        int t70 = ~t39 & t59;
        int t71 = state.zzaO = t39 ^ t70 | zzo;
        int t72 = t59 & t35;
        int t73 = t36 ^ t39 & t59;
        int t74 = t41 ^ t64;
        int t75 = zzam ^ t72 ^ t72 & t67;
        int t76 = t59 & t36;
        int t77 = state.zzbB = t38 ^ t59 & t31 ^ (t36 ^ t59 & zzam) & t67;
        int t78 = state.zzcy = t31 ^ t59 ^ zzo;
        int t79 = state.zzbw = ~(t34 ^ t59) & zzo ^ t62;
        int t80 = state.zzbp = zzam ^ t59 & t41 ^ (t70 | zzo);
        int t81 = state.zzai = zzo & (zzam ^ t62) ^ t62;
        int t82 = ~(zzbI ^ zzaS & t56) & zzaT ^ (zzaK ^ t55);
        int zzcz = state.zzcz;
        int t83 = ~zzaF;
        int t84 = (state.zzs ^ (t55 | zzcz) ^ state.zzbL) & t83;
        int zzcA = state.zzcA;
        int zzcC = state.zzcC;
        int t85 = zzcC ^ zzcA & t56 ^ zzci;
        int t86 = state.zzaK = ~t85;
        int zzaJ = state.zzaJ;
        int zzaf = state.zzaf;
        int t87 = zzaf ^ zzaJ & t55 ^ state.zzI;
        state.zzI = t87;
        int t88 = ~zzbu;
        int t89 = t87 & t88;
        int t90 = ~t87;
        int t91 = zzbu & t90;
        int t92 = t87 & zzbu;
        int t93 = ~t92;
        int t94 = state.zzcj = zzbu & t93;
        int t95 = t87 ^ zzbu;
        int t96 = t95 & t52;
        state.zzcm = t90;
        int t97 = t87 | zzbu;
        int t98 = t97 & t88;
        int zzcb = state.zzcb;
        int zzbk = state.zzbk;
        int t99 = ~zzcA & t55 ^ zzcC ^ state.zzbe;
        state.zzbe = t99;
        state.zzcA = t99 & zzbs;
        int t100 = ~t50 & t99;
        int zzck = state.zzck;
        int zzcg = state.zzcg;
        int t101 = state.zzu = t84 ^ ((zzck | t55) ^ zzcg ^ state.zzbO) ^ state.zzu;
        int t102 = (t57 ^ ~(state.zzt & t55 ^ zzcz) & zzaT) & t83 ^ t82 ^ state.zzbF;
        state.zzbF = t102;
        int t103 = t102 & t42;
        int t104 = (zzbk ^ (t55 | zzcb)) & zzaT ^ (t56 & zzcg ^ state.zzas) ^ t58 ^ t0;
        int t105 = state.zzas = ~t104;
        int t106 = zzaf ^ (t55 | zzaJ) ^ state.zzbT;
        int t107 = state.zzaJ = ~t106;
        int t108 = t5 ^ t4;
        int t109 = state.zzj ^ (t26 ^ zzac & ~(t108 ^ t11 ^ (zzE | t108 ^ zzay & (t18 ^ t29))));
        int zzaL = state.zzaL;
        int t110 = t104 & zzS;
        int t111 = t109 | zzaL;
        int t112 = t104 | zzS;
        int zzbl = state.zzbl;
        int zzbi = state.zzbi;
        int t113 = t111 & zzbi;
        int t114 = t109 ^ (zzbl | t111) ^ ~t111 & zzbi;
        int t115 = ~t109 & zzaL;
        int t116 = ~t115 & zzaL;
        int zzbD = state.zzbD;
        int t117 = ~zzbi;
        int zzcc = state.zzcc;
        int t118 = (zzbD ^ t115) & t117 ^ zzcc;
        int t119 = ~zzaL & t109;
        int t120 = state.zzbo ^ t115 ^ ~t119 & zzbi ^ state.zzJ;
        int zzbX = state.zzbX;
        int zzbE = state.zzbE;
        int t121 = zzaL | t119;
        int t122 = t109 ^ zzaL;
        int t123 = ~zzbl;
        int zzal = state.zzal;
        int t124 = t122 ^ state.zzbf;
        int t125 = t117 & t124 ^ t124;
        int t126 = t124 & zzbi;
        int t127 = ~t124 & zzbi ^ t115;
        int t128 = ~((zzbl | t122) ^ t119) & zzbi;
        int t129 = t122 ^ zzbl ^ t113 ^ ~(~(zzbX ^ t119) & zzbi ^ t116) & zzbE;
        int t130 = (~(zzcc ^ (t122 ^ t122 & t123) & zzbi) & zzbE ^ t114 | zzal) ^ t129 ^ state.zzA;
        state.zzA = t130;
        int t131 = t130 & t97;
        int t132 = t98 ^ t130 & t89;
        int t133 = ~t130 & t102;
        int t134 = t130 ^ t102;
        int t135 = t130 & zzbu;
        int t136 = t87 ^ t135;
        int t137 = t130 & t90;
        int t138 = (t95 ^ t130 & t87) & t52;
        int t139 = (t89 ^ t137) & t53;
        int t140 = (t91 ^ ~t98 & t130) & t53;
        int t141 = t97 ^ t130 & t93;
        int t142 = t135 ^ t136 & t53;
        int t143 = ~t94 & t130;
        int t144 = t95 ^ t143;
        int t145 = t52 | zzbu ^ t137;
        int t146 = t130 & t102;
        int t147 = ~t146 & t102;
        int zzbb = state.zzbb;
        int t148 = zzbb & t146;
        int t149 = t130 | t102;
        int t150 = ~t102;
        int t151 = t149 & t150;
        int t152 = t150 & t130;
        state.zzbJ = t152;
        int t153 = zzbb & t152;
        int t154 = t97 ^ t143;
        int t155 = state.zza = t154 ^ (t52 | t130 & t91);
        int t156 = t154 ^ (t52 | t144);
        int t157 = (t52 | ~t97 & t130 ^ t97) ^ t131;
        int t158 = state.zzau = t144 ^ (t52 | t143);
        int t159 = t143 ^ t145;
        int t160 = ~t95 & t130;
        int t161 = t141 ^ t160 & t53;
        int t162 = t160 ^ t96;
        int t163 = state.zzH = t136 ^ (zzbu ^ t130 & t88) & t53;
        int t164 = t95 ^ t137;
        int t165 = t164 ^ t145;
        int t166 = state.zzQ = t132 ^ t164 & t53;
        int t167 = state.zzcv = t140 ^ t164;
        int t168 = state.zzbQ = t92 ^ t131 ^ t54;
        int t169 = t109 & t123;
        int zzK = state.zzK;
        int t170 = (t127 ^ ~(t122 ^ t169 ^ t128) & zzbE) & zzal ^ t129 ^ zzE;
        state.zzE = t170;
        int t171 = state.zzag = zzS ^ t170;
        int t172 = zzS & t170;
        int t173 = ~t170;
        int t174 = zzS & t173;
        state.zzbf = t174;
        int t175 = (t170 | t174) & t105;
        int t176 = t170 & t44;
        int t177 = ~t176 & t170;
        int t178 = t177 & t105;
        int t179 = t104 | t177;
        int t180 = zzS | t170;
        state.zzbh = t173;
        int t181 = t121 ^ (zzbl | t109);
        int t182 = state.zzO ^ (t118 ^ zzbE & (t169 ^ (zzbi | t181)) ^ (t125 ^ t169 & zzbi & zzbE | zzal));
        state.zzO = t182;
        int t183 = ~t182;
        state.zzi = t183;
        int t184 = t120 ^ ~zzal & (t181 ^ t126 ^ ((t109 & zzaL ^ zzK) & zzbi ^ t181) & zzbE) ^ state.zzm;
        state.zzm = t184;
        int t185 = ~t184;
        int t186 = t101 & t185;
        state.zzJ = t186 & t51;
        int t187 = t184 ^ t101;
        int t188 = ~t101 & t184;
        state.zzar = t188;
        int t189 = state.zzC = t188 | t101;
        state.zzbD = t185;
        int t190 = t24 ^ zzac & (t108 ^ t10 ^ t22) ^ state.zzaj;
        int zzaW = state.zzaW;
        int t191 = ~zzaW & t190;
        int t192 = t101 & t184;
        int zzbG = state.zzbG;
        int t193 = state.zzaQ = zzbG ^ t191;
        int zzN = state.zzN;
        int t194 = ~zzN & t190;
        int zzb = state.zzb;
        int zzp = state.zzp;
        int t195 = ~zzp;
        int zzaD = state.zzaD;
        int t196 = zzaD ^ (zzb ^ t194) & t195;
        int zzF = state.zzF;
        int t197 = state.zzcp & t190;
        int zzbZ = state.zzbZ;
        int t198 = zzbZ ^ t197 ^ state.zzbj;
        int t199 = ~zzbG & t190;
        int t200 = zzb ^ t199;
        int zzx = state.zzx;
        int t201 = ((t194 ^ zzN | zzF) ^ t197) & zzx;
        int zzcE = state.zzcE;
        int t202 = state.zzaq = (~zzcE & t190 | zzp) ^ (zzbG & t190 ^ zzN);
        int t203 = zzF | zzaW ^ t197;
        int t204 = zzbZ ^ t191;
        int zzbV = state.zzbV;
        int t205 = state.zzbA ^ ~zzbV & t190 ^ state.zzcd;
        int t206 = zzaI ^ t205 & zzaI & t46;
        int t207 = state.zzg = t206 ^ t49;
        int t208 = ~t205;
        int t209 = ~zzaI & t205;
        int t210 = state.zzby = t209 ^ t209 & t46 ^ t45;
        int t211 = t42 | t209;
        int t212 = zzaI ^ t205 & t46;
        int t213 = t206 ^ (zzS | t212);
        int t214 = zzaI ^ t212 & t44;
        int t215 = state.zzaB = t212 ^ ((t205 | zzaI) ^ t42) & zzS;
        state.zzbc = t208;
        int t216 = t205 ^ zzaI;
        int t217 = t216 ^ t43;
        int t218 = t211 ^ (zzS | t217);
        int t219 = t42 | t216;
        int t220 = zzS | t205 ^ t219;
        int t221 = zzaI ^ t219;
        int t222 = zzaI ^ t220;
        int t223 = t221 ^ t221 & t44;
        int t224 = t211 ^ zzaI ^ t220;
        int t225 = state.zzd = t216 ^ t42 ^ t47;
        int t226 = state.zzcD = t205 ^ t216 & t46 ^ t217 & t44;
        int t227 = t48 ^ t216 & zzS;
        int t228 = ~state.zzbS & t190 ^ state.zzcq ^ state.zzc;
        int t229 = t102 & t228;
        int t230 = t133 ^ (t228 | t151);
        int t231 = t228 & t46;
        int t232 = t231 ^ t102;
        int t233 = zzaI ^ t208 & zzaI & t46 ^ t205 & t44;
        int t234 = ~t228;
        int t235 = t149 & t234;
        int t236 = state.zzbA = t152 ^ t235;
        int t237 = t228 | t147;
        int zzk = state.zzk;
        int t238 = state.zzba = ~(t146 ^ t228 ^ t148) & zzk ^ (t134 ^ zzbb & t228);
        int t239 = t228 | t149;
        int t240 = t149 ^ t239;
        state.zzbS = t240;
        int t241 = t228 | t42;
        int t242 = state.zzbm = t241 ^ (t231 ^ t102 & t231) & t106;
        int t243 = t102 & t241;
        int t244 = t106 | t241;
        int t245 = t133 & t234;
        int t246 = (t42 ^ t243 ^ (t106 | ~t241 & t102 ^ t241)) & t183;
        int t247 = t134 ^ t245;
        state.zzz = t247;
        state.zzbd = t234;
        int t248 = t230 ^ (t147 ^ t239) & zzbb;
        int t249 = t241 & t46;
        int t250 = t149 ^ (t228 | t102);
        int t251 = t42 & t234;
        int t252 = t102 & t251;
        int t253 = t252 & t107;
        int t254 = t232 ^ (t106 | t251);
        int t255 = t228 ^ t42;
        int t256 = t42 ^ ~t255 & t102;
        int t257 = (t255 ^ t252 ^ t255 & t107) & t183;
        int t258 = t242 ^ (t182 | t256 ^ t251 & t106);
        int t259 = t134 & t234;
        state.zzaf = t259;
        int t260 = state.zzaz = t259 ^ zzbb & t247;
        int t261 = t102 ^ t237;
        state.zzT = (state.zzax = ~(t152 & t234) & zzk ^ (state.zzao = t247 ^ (t261 | zzbb))
                ^ (t87 | (t134 ^ t235) & zzbb ^ t247 ^ ~t237 & zzk)) ^ state.zzT;
        int t262 = t102 ^ t235;
        int t263 = state.zzco = ~t250 & zzbb ^ t262;
        int t264 = ~zzbb;
        int t265 = t228 & t42;
        int t266 = t102 & t265;
        int t267 = t266 ^ (t182 | t103 ^ (t106 | t265));
        int t268 = ~t265;
        int t269 = t102 & t268;
        int t270 = state.zzt = t265 ^ t243 ^ (t228 ^ t269) & t107;
        int t271 = t255 ^ (t106 | t269) ^ (t182 | t266);
        int t272 = t254 ^ ((state.zzbq = t42 ^ t269) ^ t253) & t183;
        int t273 = state.zzct = t265 ^ t229 ^ (t228 ^ t229) & t107;
        int t274 = t234 & t102 ^ t102;
        state.zzbR = (state.zzy = ~(t240 ^ t264 & t274) & zzk ^ t248) ^ (t87 | t250 ^ t262 & t264 ^ (t240 ^ t153) & zzk) ^ zzN;
        state.zzae = ~((state.zzcq = t238 ^ ((t236 ^ t274 & zzbb) & zzk ^ t263) & t90) ^ state.zzae);
        int t275 = state.zzbY = t261 ^ ~t247 & zzbb ^ ~((state.zzbo = t130 ^ t245) ^ t153) & zzk;
        int t276 = t255 ^ t229;
        state.zzbP = t276;
        int t277 = state.zzcn = (state.zzbx = t106 & ~(t249 ^ ~(t42 & t268) & t102) ^ t276) ^ t246;
        int t278 = (t276 ^ t244) & t183 ^ t273;
        int t279 = state.zzbT = t270 ^ (t182 | t256 ^ t276 & t107);
        state.zzbE = t275 ^ (t87 | t260 ^ zzk & (t259 ^ zzbb & ~(t152 ^ t228))) ^ zzbE;
        int zzh = state.zzh;
        int t280 = t190 & ~zzh;
        int t281 = zzx & ~((state.zzc = t190 ^ t280 & t195) ^ t203);
        int t282 = (zzN ^ t190 & zzb) & zzp;
        int t283 = (state.zzN = t202 ^ (zzF | t193 ^ (zzp | t190 & ~zzbZ ^ zzh)))
                ^ zzx & ~(t200 ^ (zzF | t190 & ~zzaD ^ zzh)) ^ state.zzY;
        int t284 = state.zzaD = ~t283;
        int t285 = state.zzaU = (zzp | t280) ^ (state.zzbZ = zzbZ ^ t190);
        int t286 = (state.zzbg = t190 & ~state.zzbg ^ state.zzaA) ^ state.zzw;
        state.zzw = t286;
        int t287 = state.zzcF = t68 ^ ~t76 & t286;
        state.zzad = ~((state.zzaM = (state.zzW = t79 ^ t286 & t66) ^ t170 & (t71 ^ ~t65 & t286)) ^ state.zzad);
        int t288 = state.zzbv = t80 ^ t286 & t74;
        state.zzD = (state.zzaH = t287 ^ t170 & ~(t69 ^ t286 & t41)) ^ state.zzD;
        state.zzbi = (state.zzaw = (state.zzch = t78 ^ ~t75 & t286) ^ (t81 ^ ~t62 & t286) & t170) ^ zzbi;
        state.zzZ = ~((state.zzbI = t170 & ~(t77 ^ t286 & t73) ^ t288) ^ state.zzZ);
        int t289 = (state.zzaY = t190 & state.zzaY ^ state.zzB) ^ state.zze;
        state.zze = t289;
        int t290 = state.zzca = t158 ^ ~t157 & t289;
        state.zzh = ~(zzh ^ (state.zzr = (state.zzbO = t167 ^ ~t156 & t289) ^ (t166 ^ t289 & t162 | t283)));
        state.zzcf = ~((state.zzbL = t290 ^ (t94 ^ t289 & t161 | t283)) ^ zzcf);
        state.zzV = t284 & (t168 ^ ~t159 & t289) ^ (t155 ^ ~t139 & t289) ^ state.zzV;
        state.zzv = t163 ^ ~t138 & t289 ^ (t283 | t165 ^ t289 & t142) ^ state.zzv;
        int t291 = zzaW ^ t191;
        int t292 = ~zzF;
        int t293 = t198 ^ (t282 ^ t291 | zzF) ^ zzx & ~(t196 ^ (state.zzcu ^ t291) & t292) ^ zzac;
        state.zzac = t293;
        int t294 = t293 | t180;
        int t295 = t293 | t170;
        int t296 = state.zzM = t171 ^ t295 ^ t178;
        int t297 = ~t293;
        int t298 = t176 & t297;
        state.zzbj = t298;
        int t299 = t85 | t298 ^ t175;
        int t300 = t293 | t176;
        int t301 = state.zzav = t170 ^ t300;
        int t302 = zzS ^ t294;
        state.zzs = t302;
        int t303 = state.zzck = t177 ^ t295;
        int t304 = state.zzaS = t170 & t297 ^ (t104 | t176 ^ t298);
        int t305 = t174 & t297;
        int t306 = t174 ^ t305;
        state.zzaW = t306;
        int t307 = t170 ^ zzS & t297;
        int t308 = state.zzY = (state.zzb = t307 ^ (t104 | t171 ^ t294)) ^ (t85 | t172 & t297 & t105);
        int t309 = state.zzcu = t298 ^ t104 & t307;
        int t310 = state.zzaV = t176 ^ (t293 | zzS) ^ (t104 | t302);
        state.zzcb = ~((t309 ^ (t85 | t302 ^ t112)) & t40
                ^ (t171 & t297 ^ (t170 ^ t295) & t105 ^ (t85 | t302 ^ t300 & t105)) ^ t190);
        // zzS is replaced only after the last use of its earlier value held in the local.
        state.zzS = t297;
        int t311 = t172 ^ t298;
        int t312 = state.zzbX = ((t104 | t311) ^ t306) & t86 ^ t296;
        int t313 = state.zzbk = (t104 | t306) ^ (zzS ^ t293) ^ (t311 & t105 ^ t303) & t86;
        int t314 = t171 ^ t305;
        state.zzcz = t314;
        state.zzj = (state.zzcg = (t31 | (t85 | t314 ^ t110) ^ t304) ^ t312) ^ t109;
        state.zzbr = (state.zzcr = t313 ^ ((state.zzcx = t314 & t105 ^ t301) ^ t299) & t40) ^ t55;
        state.zzbz = ~((state.zzbt = (t31 | t310 ^ ((state.zzay = t174 ^ t300) ^ t179) & t86) ^ t308) ^ t30);
        int t315 = (state.zzn = (state.zzcB = t285 ^ (zzp | t291) & t292) ^ t281) ^ state.zzG;
        state.zzG = t315;
        state.zzL = t279 ^ (t315 | t257) ^ state.zzL;
        state.zzaL = (state.zzaZ = t277 ^ (t278 | t315)) ^ zzaL;
        int t316 = t225 ^ ~t223 & t315;
        state.zzaI = t316;
        state.zzaF = ~((state.zzbW = (t215 ^ t315 & t213) & t86 ^ t316) ^ zzaF);
        state.zzbH = ~(t316 ^ t85 & ~(t207 ^ ~t224 & t315) ^ zzF);
        state.zzP = (state.zzcd = (state.zzah = t226 ^ t315 & t218) ^ (t85 | t315 & t233)) ^ state.zzP;
        int t317 = ~t315;
        state.zzap = (state.zzak = t272 ^ t258 & t317) ^ state.zzap;
        state.zzaG = t227 ^ t315 & ~t214 ^ (state.zzq = t210 ^ ~t222 & t315) & t86 ^ state.zzaG;
        state.zzaX = ~(t271 ^ t267 & t317 ^ zzp);
        int t318 = zzcE ^ t197;
        int t319 = (t199 ^ t318 & t195) & t292 ^ (t204 ^ (zzp | t318)) ^ t201 ^ state.zzbK;
        state.zzbK = t319;
        int t320 = ~t319;
        int t321 = t50 & t319;
        state.zzF = t321;
        state.zzcp = t59 & ~(t99 & (t321 & t51));
        int t322 = zzbs | t319;
        state.zzp = t322 | t99;
        int t323 = t319 | t101;
        int t324 = t187 ^ t323;
        int t325 = (t101 ^ t192 & t320) & zzbs ^ t324 ^ t289 & ~(t187 ^ (zzbs | t101 ^ t184 & t320));
        state.zzaj = t325;
        int t326 = t50 & t320;
        int t327 = t326 & t51;
        state.zzaN = t321 ^ t327 ^ t99 & t320;
        state.zzat = t99 & t326;
        state.zzcC = (t59 & (t327 ^ t100) ^ ~t99 & t322) & t35;
        state.zzaR = t326 ^ zzbs ^ t99;
        int t328 = t319 | t187;
        int t329 = state.zzcE = t101 ^ t328;
        state.zzaC = t321 ^ t319 & t51;
        state.zzbV = t289 & (t187 ^ zzbs & ~(t101 ^ (t319 | t184))) ^ (state.zzK = (zzbs | t186 & t320) ^ t329);
        int t330 = t184 ^ t328;
        int t331 = t101 ^ t189 & t320 ^ t324 & t51 ^ t289 & ((t186 ^ t323) & t51 ^ t330);
        state.zzl = (state.zzci = t331 & zzbu ^ t325) ^ state.zzl;
        state.zzaT = (zzbu | t331) ^ t325 ^ zzaT;
        state.zzbG = t289 & ~(t330 ^ zzbs & ~(t188 ^ t101 & t320));
        state.zzcc = t322;
        state.zzU = t320;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
