/*
 * Wraps a byte array that all its setters change in place; toByteArray hands out a copy. Single
 * bits are read and written through getBit, setBit and clearBit, multi-bit numbers through the
 * private getLong and putLong, most significant bit first, and timestamps and six-bit letters are
 * built on those. Several public methods only forward to another under a second name. An index
 * past the array throws ArrayIndexOutOfBoundsException.
 */
package consent.decode

import app.consent.text.TimestampConfig

/**
 * The bits of one TC string segment, numbered from the most significant bit of the first byte,
 * as the string's coding lays them out.
 */
class BitBuffer(private val bytes: ByteArray) {

    /**
     * Index 10 reads byte 1 with the mask 0x80 ushr 2, which is 0x20.
     */
    fun getBit(index: Int): Boolean = bytes[index / 8].toInt() and (0x80 ushr (index % 8)) != 0

    fun getBoolean(index: Int) = getBit(index)

    fun readBit(index: Int) = getBit(index)

    fun setBit(index: Int) {
        bytes[index / 8] = (bytes[index / 8].toInt() or (0x80 ushr (index % 8))).toByte()
    }

    fun clearBit(index: Int) {
        bytes[index / 8] = (bytes[index / 8].toInt() and (0x80 ushr (index % 8)).inv()).toByte()
    }

    fun unsetBit(index: Int) = clearBit(index)

    /**
     * The number is read as a Long and cut to an Int, so a field over 32 bits loses its high bits.
     */
    fun getInt(offset: Int, length: Int): Int = getLong(offset, length).toInt()

    fun readInt(offset: Int, length: Int) = getInt(offset, length)

    fun putInt(offset: Int, length: Int, value: Int) = putLong(offset, length, value.toLong())

    fun setInt(offset: Int, length: Int, value: Int) = putInt(offset, length, value)

    /** Timestamps are stored as deciseconds since the epoch. */
    fun getInstantFromEpoch(offset: Int, length: Int) =
        TimestampConfig().apply { timestamp = getLong(offset, length) * 100 }

    fun putTimestamp(offset: Int, length: Int, value: TimestampConfig) =
        putLong(offset, length, value.timestamp / 100)

    /** Letters of six bits each, A = 0. */
    fun getSixBitString(offset: Int, length: Int): String =
        (0 until length / 6).map { 'A' + getInt(offset + it * 6, 6) }.joinToString("")

    fun putString(offset: Int, length: Int, value: String) {
        // Letters are uppercased before 'A' is subtracted; a string shorter than length / 6
        // letters throws.
        for (i in 0 until length / 6) putInt(offset + i * 6, 6, value[i].uppercaseChar() - 'A')
    }

    fun toByteArray(): ByteArray = bytes.copyOf()

    private fun getLong(offset: Int, length: Int): Long {
        var value = 0L
        // Each bit shifts in from the right: bits 1, 0, 1 give 5.
        for (i in 0 until length) value = (value shl 1) or (if (getBit(offset + i)) 1L else 0L)
        return value
    }

    private fun putLong(offset: Int, length: Int, value: Long) {
        // The value must fit: 8 in 3 bits, or any negative value, throws IllegalArgumentException.
        require(value >= 0 && value < (1L shl length)) { "$value does not fit in $length bits" }
        for (i in 0 until length) {
            if ((value shr (length - 1 - i)) and 1L == 1L) setBit(offset + i) else clearBit(offset + i)
        }
    }
}
