/*
 * Holds a grid of byte cells stored row by row, so cell (x, y) lives at bits[y][x]. Cells are not
 * limited to 0 and 1; toString prints any other value as a blank. getBits hands out the live
 * array, so writes through it change the matrix.
 */
package qrcode;

import java.util.Arrays;

public final class BitMatrix {
    private final byte[][] bits;
    private final int width;
    private final int height;

    public BitMatrix(int width, int height) {
        this.bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    /**
     * Puts the same value in every cell, for example to reset the grid before reuse.
     */
    public void clear(byte value) {
        for (byte[] row : bits) {
            Arrays.fill(row, value);
        }
    }

    public byte get(int x, int y) {
        return bits[y][x];
    }

    public byte[][] getBits() {
        return bits;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void set(int x, int y, int value) {
        bits[y][x] = (byte) value;
    }

    public void setBoolean(int x, int y, boolean value) {
        bits[y][x] = (byte) (value ? 1 : 0);
    }

    @Override
    public String toString() {
        // Each cell prints as two characters, so 2 × width × height is the space the cells need.
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; y++) {
            byte[] row = bits[y];
            for (int x = 0; x < width; x++) {
                switch (row[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
