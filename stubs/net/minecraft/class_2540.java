// Stand-in for Minecraft's PacketByteBuf (net.minecraft.class_2540), which also stands in for Netty's ByteBuf:
// a growable byte array with separate read and write positions.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class class_2540 {
    private byte[] data;
    private int writerIndex;
    private int readerIndex;

    public class_2540() {
        this.data = new byte[64];
    }

    /** A buffer whose readable bytes are a copy of {@code bytes}. */
    public class_2540(byte[] bytes) {
        this.data = bytes.clone();
        this.writerIndex = bytes.length;
    }

    // ---- raw bytes (Netty's ByteBuf names) ----

    public class_2540 writeByte(int b) {
        if (writerIndex == data.length) {
            data = Arrays.copyOf(data, Math.max(64, data.length * 2));
        }
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(1) exceeds writerIndex(" + writerIndex + ")");
        }
        return data[readerIndex++];
    }

    public class_2540 writeBytes(byte[] bytes) {
        for (byte b : bytes) {
            writeByte(b);
        }
        return this;
    }

    /**
     * Returns a new byte array, where Netty's readBytes(int) returns a new ByteBuf.
     */
    public byte[] readBytes(int length) {
        if (length < 0 || readerIndex + length > writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + length + ") exceeds writerIndex(" + writerIndex + ")");
        }
        byte[] out = Arrays.copyOfRange(data, readerIndex, readerIndex + length);
        readerIndex += length;
        return out;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    /** Host-side: a copy of the bytes written so far. */
    public byte[] toByteArray() {
        return Arrays.copyOf(data, writerIndex);
    }

    public class_2540 writeInt(int v) {
        return writeByte(v >>> 24).writeByte(v >>> 16).writeByte(v >>> 8).writeByte(v);
    }

    public int readInt() {
        return (readByte() & 0xFF) << 24 | (readByte() & 0xFF) << 16 | (readByte() & 0xFF) << 8 | readByte() & 0xFF;
    }

    public class_2540 writeLong(long v) {
        return writeInt((int) (v >>> 32)).writeInt((int) v);
    }

    public long readLong() {
        return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL;
    }

    public class_2540 writeFloat(float v) {
        return writeInt(Float.floatToIntBits(v));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public class_2540 writeDouble(double v) {
        return writeLong(Double.doubleToLongBits(v));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    // ---- the game's encodings ----

    /** writeBoolean. */
    public class_2540 method_52964(boolean v) {
        return writeByte(v ? 1 : 0);
    }

    /** writeVarInt: 7 bits per byte, low bits first; negatives take five bytes. */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    /** readVarInt. */
    public int method_10816() {
        // Throws IllegalStateException before a sixth byte is read, while the game reads the sixth
        // byte and then throws a plain RuntimeException, so the read position differs by one
        // afterwards.
        int value = 0;
        int shift = 0;
        byte b;
        do {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    /** writeString(s, maxLength): fails when the string is longer than maxLength characters. */
    public class_2540 method_10788(String s, int maxLength) {
        // Too long a string throws IllegalArgumentException here, where the game throws Netty's
        // EncoderException, so code that catches only that type misses it.
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] utf8 = s.getBytes(StandardCharsets.UTF_8);
        if (utf8.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + utf8.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        method_10804(utf8.length);
        return writeBytes(utf8);
    }

    /** readString(maxLength): fails when the string read is longer than maxLength characters. */
    public String method_10800(int maxLength) {
        // Failures throw IllegalStateException here, where the game throws Netty's
        // DecoderException.
        int bytes = method_10816();
        if (bytes > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + bytes + " > " + maxLength * 3 + ")");
        }
        if (bytes < 0) {
            throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        }
        String s = new String(readBytes(bytes), StandardCharsets.UTF_8);
        if (s.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    // Used by the UUID codec (Uuids.PACKET_CODEC).
    class_2540 writeUuid(UUID id) {
        return writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits());
    }

    UUID readUuid() {
        return new UUID(readLong(), readLong());
    }
}
