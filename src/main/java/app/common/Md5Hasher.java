/*
 * Computes an MD5 digest of a string and returns it as uppercase hex. hash() first resets the
 * state. update() then buffers bytes into 64-byte blocks and runs processBlock on each full block.
 * finish() pads the message, appends the bit length and writes state into digestBytes. state,
 * count, buffer and digestBytes are instance fields reused across calls, so one instance must not
 * be hashing on two threads at once.
 */
package app.common;

/**
 * MD5 摘要工具
 * <p>
 * 获得字符串的32位MD5摘要
 */
public class Md5Hasher {

    /**
     * finish() takes a prefix of 1 to 64 bytes from this array, so the padding always starts with
     * the 0x80 byte followed by zeros.
     */
    static final byte[] PADDING = {
            (byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
    };

    private final long[] state = new long[4]; // state (ABCD)
    private final long[] count = new long[2]; // number of bits, modulo 2^64 (lsb first)
    /**
     * Keeps the bytes of an unfinished block between update calls. How many are valid is derived
     * from count, not stored separately.
     */
    private final byte[] buffer = new byte[64]; // input buffer

    /**
     * Holds the result of the most recent hash call.
     */
    public String hexDigest;

    /**
     * Packs each group of 4 bytes into one word with the low byte first, e.g. bytes 01 02 03 04
     * give 0x04030201. len counts bytes, so 64 bytes fill 16 words.
     */
    private void decodeWords(long[] output, byte[] input, int len) {
        for (int i = 0, j = 0; j < len; i++, j += 4) {
            output[i] =
                    toUnsigned(input[j]) | ((toUnsigned(input[j + 1])) << 8) | (toUnsigned(input[j + 2]) << 16)
                            | ((toUnsigned(input[j + 3])) << 24);
        }
    }

    /**
     * This is the inverse of decodeWords: it writes the low 32 bits of each long as 4 bytes, low
     * byte first. len counts output bytes.
     */
    private void encodeWords(byte[] output, long[] input, int len) {
        for (int i = 0, j = 0; j < len; i++, j += 4) {
            output[j] = (byte) (input[i] & 0xffL);
            output[j + 1] = (byte) (input[i] >>> 8 & 0xffL);
            output[j + 2] = (byte) (input[i] >>> 16 & 0xffL);
            output[j + 3] = (byte) (input[i] >>> 24 & 0xffL);
        }
    }

    /**
     * Bitwise select: wherever a bit of b is set the result takes the bit from c, otherwise it
     * takes the bit from d.
     */
    private long funcF(long b, long c, long d) {
        return (b & c) | ((~b) & d);
    }

    // sums in 32 bits, then rotates left by s
    private long roundFF(long a, long b, long c, long d, long x, long s, long ac) {
        // The int cast keeps only the low 32 bits of the sum. processBlock passes shift amounts
        // between 4 and 23.
        int sum = (int) (funcF(b, c, d) + x + ac + a);
        return (sum >>> (int) (32L - s) | (long) sum << (int) s) + b;
    }

    private long funcG(long b, long c, long d) {
        // Bitwise select driven by d: where d is set the result takes b, otherwise it takes c.
        return (b & d) | (c & (~d));
    }

    private long roundGG(long a, long b, long c, long d, long x, long s, long ac) {
        int sum = (int) (funcG(b, c, d) + x + ac + a);
        return (sum >>> (int) (32L - s) | (long) sum << (int) s) + b;
    }

    private long funcH(long b, long c, long d) {
        // Bitwise parity of the three inputs.
        return (b ^ c ^ d);
    }

    private long roundHH(long a, long b, long c, long d, long x, long s, long ac) {
        int sum = (int) (funcH(b, c, d) + x + ac + a);
        return (sum >>> (int) (32L - s) | (long) sum << (int) s) + b;
    }

    private long funcI(long b, long c, long d) {
        // Combines b with the complement of d, then XORs the result with c.
        return (c ^ (b | (~d)));
    }

    private long roundII(long a, long b, long c, long d, long x, long s, long ac) {
        int sum = (int) (funcI(b, c, d) + x + ac + a);
        return (sum >>> (int) (32L - s) | (long) sum << (int) s) + b;
    }

    /**
     * Maps a signed byte to its 0..255 value, e.g. (byte) 0xF0, which is -16, becomes 240.
     */
    private static long toUnsigned(byte b) {
        int result = b;
        if (result < 0) {
            result = (result & 0xff);
        }
        return result;
    }

    /**
     * Turns one byte into two uppercase hex digits, high nibble first, e.g. 0x3C gives "3C" and -1
     * gives "FF".
     */
    private static String toHex(byte byteval) {
        char[] md5String = new char[]{
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        char[] myString = new char[]{
                md5String[(byteval >>> 4) & 0xf],
                md5String[byteval & 0xf]
        };
        return new String(myString);
    }

    public Md5Hasher() {
        super();
        // Sets the initial state; hash() also resets, so one instance can be reused for several
        // strings.
        reset();
    }

    /**
     * Pads the message so its length is 56 mod 64 and then appends the 8 length bytes. The length
     * bytes are encoded before padding because update() advances count.
     */
    private void finish() {
        byte[] bits = new byte[8];
        encodeWords(bits, count, 8);

        int index = (int) (count[0] >>> 3) & 0x3f;
        // For example, 10 buffered bytes need 46 padding bytes to reach 56. With 60 buffered
        // bytes, 120 - 60 = 60 padding bytes give 120, which is 56 + 64, so the length lands in
        // one extra block.
        int padLen = (index < 56) ? (56 - index) : (120 - index);
        update(PADDING, padLen);

        update(bits, 8); // append length (before padding)

        encodeWords(digestBytes, state, 16); // Update final digest value
    }

    private final byte[] digestBytes = new byte[16];

    /**
     * The buffer is not cleared here. With count at zero, every byte position is overwritten
     * before a block is processed.
     */
    private void reset() {
        count[0] = 0L;
        count[1] = 0L;

        /* Load magic initialization constants */
        state[0] = 0x67452301L;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476L;
    }

    /**
     * A plain element-by-element copy. Every caller passes different source and destination
     * arrays, so overlap never arises.
     */
    private void copyInto(byte[] dst, byte[] src, int dstPos, int srcPos, int len) {
        for (int i = 0; i < len; i++) {
            dst[dstPos + i] = src[srcPos + i];
        }
    }

    /**
     * Mixes one 64-byte block into state. It runs 64 steps in four groups of 16, each group with
     * its own mixing function, word order and shift set.
     */
    private void processBlock(byte[] mBuffer) {
        long a, b, c, d;
        long[] input = new long[16];

        a = state[0];
        b = state[1];
        c = state[2];
        d = state[3];

        decodeWords(input, mBuffer, 64); // get input values

        a = roundFF(a, b, c, d, input[0], 7L, 0xd76aa478L); /* 1 */
        d = roundFF(d, a, b, c, input[1], 12L, 0xe8c7b756L); /* 2 */
        c = roundFF(c, d, a, b, input[2], 17L, 0x242070dbL); /* 3 */
        b = roundFF(b, c, d, a, input[3], 22L, 0xc1bdceeeL); /* 4 */
        a = roundFF(a, b, c, d, input[4], 7L, 0xf57c0fafL); /* 5 */
        d = roundFF(d, a, b, c, input[5], 12L, 0x4787c62aL); /* 6 */
        c = roundFF(c, d, a, b, input[6], 17L, 0xa8304613L); /* 7 */
        b = roundFF(b, c, d, a, input[7], 22L, 0xfd469501L); /* 8 */
        a = roundFF(a, b, c, d, input[8], 7L, 0x698098d8L); /* 9 */
        d = roundFF(d, a, b, c, input[9], 12L, 0x8b44f7afL); /* 10 */
        c = roundFF(c, d, a, b, input[10], 17L, 0xffff5bb1L); /* 11 */
        b = roundFF(b, c, d, a, input[11], 22L, 0x895cd7beL); /* 12 */
        a = roundFF(a, b, c, d, input[12], 7L, 0x6b901122L); /* 13 */
        d = roundFF(d, a, b, c, input[13], 12L, 0xfd987193L); /* 14 */
        c = roundFF(c, d, a, b, input[14], 17L, 0xa679438eL); /* 15 */
        b = roundFF(b, c, d, a, input[15], 22L, 0x49b40821L); /* 16 */

        /* Round 2 */
        a = roundGG(a, b, c, d, input[1], 5L, 0xf61e2562L); /* 17 */
        d = roundGG(d, a, b, c, input[6], 9L, 0xc040b340L); /* 18 */
        c = roundGG(c, d, a, b, input[11], 14L, 0x265e5a51L); /* 19 */
        b = roundGG(b, c, d, a, input[0], 20L, 0xe9b6c7aaL); /* 20 */
        a = roundGG(a, b, c, d, input[5], 5L, 0xd62f105dL); /* 21 */
        d = roundGG(d, a, b, c, input[10], 9L, 0x2441453L); /* 22 */
        c = roundGG(c, d, a, b, input[15], 14L, 0xd8a1e681L); /* 23 */
        b = roundGG(b, c, d, a, input[4], 20L, 0xe7d3fbc8L); /* 24 */
        a = roundGG(a, b, c, d, input[9], 5L, 0x21e1cde6L); /* 25 */
        d = roundGG(d, a, b, c, input[14], 9L, 0xc33707d6L); /* 26 */
        c = roundGG(c, d, a, b, input[3], 14L, 0xf4d50d87L); /* 27 */
        b = roundGG(b, c, d, a, input[8], 20L, 0x455a14edL); /* 28 */
        a = roundGG(a, b, c, d, input[13], 5L, 0xa9e3e905L); /* 29 */
        d = roundGG(d, a, b, c, input[2], 9L, 0xfcefa3f8L); /* 30 */
        c = roundGG(c, d, a, b, input[7], 14L, 0x676f02d9L); /* 31 */
        b = roundGG(b, c, d, a, input[12], 20L, 0x8d2a4c8aL); /* 32 */

        // Round 3
        a = roundHH(a, b, c, d, input[5], 4L, 0xfffa3942L); /* 33 */
        d = roundHH(d, a, b, c, input[8], 11L, 0x8771f681L); /* 34 */
        c = roundHH(c, d, a, b, input[11], 16L, 0x6d9d6122L); /* 35 */
        b = roundHH(b, c, d, a, input[14], 23L, 0xfde5380cL); /* 36 */
        a = roundHH(a, b, c, d, input[1], 4L, 0xa4beea44L); /* 37 */
        d = roundHH(d, a, b, c, input[4], 11L, 0x4bdecfa9L); /* 38 */
        c = roundHH(c, d, a, b, input[7], 16L, 0xf6bb4b60L); /* 39 */
        b = roundHH(b, c, d, a, input[10], 23L, 0xbebfbc70L); /* 40 */
        a = roundHH(a, b, c, d, input[13], 4L, 0x289b7ec6L); /* 41 */
        d = roundHH(d, a, b, c, input[0], 11L, 0xeaa127faL); /* 42 */
        c = roundHH(c, d, a, b, input[3], 16L, 0xd4ef3085L); /* 43 */
        b = roundHH(b, c, d, a, input[6], 23L, 0x4881d05L); /* 44 */
        a = roundHH(a, b, c, d, input[9], 4L, 0xd9d4d039L); /* 45 */
        d = roundHH(d, a, b, c, input[12], 11L, 0xe6db99e5L); /* 46 */
        c = roundHH(c, d, a, b, input[15], 16L, 0x1fa27cf8L); /* 47 */
        b = roundHH(b, c, d, a, input[2], 23L, 0xc4ac5665L); /* 48 */

        // Round 4
        a = roundII(a, b, c, d, input[0], 6L, 0xf4292244L); /* 49 */
        d = roundII(d, a, b, c, input[7], 10L, 0x432aff97L); /* 50 */
        c = roundII(c, d, a, b, input[14], 15L, 0xab9423a7L); /* 51 */
        b = roundII(b, c, d, a, input[5], 21L, 0xfc93a039L); /* 52 */
        a = roundII(a, b, c, d, input[12], 6L, 0x655b59c3L); /* 53 */
        d = roundII(d, a, b, c, input[3], 10L, 0x8f0ccc92L); /* 54 */
        c = roundII(c, d, a, b, input[10], 15L, 0xffeff47dL); /* 55 */
        b = roundII(b, c, d, a, input[1], 21L, 0x85845dd1L); /* 56 */
        a = roundII(a, b, c, d, input[8], 6L, 0x6fa87e4fL); /* 57 */
        d = roundII(d, a, b, c, input[15], 10L, 0xfe2ce6e0L); /* 58 */
        c = roundII(c, d, a, b, input[6], 15L, 0xa3014314L); /* 59 */
        b = roundII(b, c, d, a, input[13], 21L, 0x4e0811a1L); /* 60 */
        a = roundII(a, b, c, d, input[4], 6L, 0xf7537e82L); /* 61 */
        d = roundII(d, a, b, c, input[11], 10L, 0xbd3af235L); /* 62 */
        c = roundII(c, d, a, b, input[2], 15L, 0x2ad7d2bbL); /* 63 */
        b = roundII(b, c, d, a, input[9], 21L, 0xeb86d391L); /* 64 */

        // Adding the block result onto the previous state chains the blocks, so every block
        // affects the final digest.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    /**
     * Appends inputlen bytes. It first tops up the partial block in buffer, then processes whole
     * 64-byte chunks straight from the input, and keeps any tail in buffer for the next call.
     */
    private void update(byte[] myinput, int inputlen) {
        byte[] mBuffer = new byte[64];

        // Number of bytes already waiting in buffer: the bit count divided by 8, modulo 64.
        int index = (int) (count[0] >>> 3) & 0x3f;
        long bits = (long) inputlen << 3;
        count[0] += bits;
        // count[0] overflowed, so the carry moves into count[1].
        if (count[0] < bits) {
            count[1]++;
        }
        // Adds the bits of inputlen * 8 that do not fit below bit 32 of the length value, i.e. the
        // top 3 bits of inputlen.
        count[1] += (long) (inputlen >>> 29);

        int partLen = 64 - index;
        int i = 0;
        // Example: with 60 bytes buffered and 10 new bytes, partLen is 4. Those 4 complete the
        // block, no full chunk follows, and the last 6 bytes go to buffer at offset 0.
        if (inputlen >= partLen) {
            copyInto(buffer, myinput, index, i, partLen);
            processBlock(buffer);
            i = partLen;
            for (; i + 63 < inputlen; i += 64) {
                copyInto(mBuffer, myinput, 0, i, 64);
                processBlock(mBuffer);
            }
            index = 0;
        } else {
            i = 0;
        }

        // Copies the leftover bytes, fewer than 64, into buffer after any bytes already held
        // there.
        copyInto(buffer, myinput, index, i, inputlen - i);
    }

    public String hash(String input) {
        reset();
        // getBytes() uses the platform default charset.
        byte[] temp = input.getBytes();
        update(temp, input.length());
        finish();
        hexDigest = "";
        // The 16 digest bytes become 32 hex characters.
        for (int i = 0; i < 16; i++) {
            hexDigest += toHex(digestBytes[i]);
        }
        return hexDigest;
    }
}
