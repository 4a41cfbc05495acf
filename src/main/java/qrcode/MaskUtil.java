/*
 * Scores a QR code module grid with four penalty rules, where a lower total is better, for
 * choosing a mask pattern, and tells which cells a given mask pattern applies to. A cell value of
 * 1 counts as dark; rules 3 and 4 treat any other value as not dark. Every method reads the grid
 * through BitMatrix.getBits and none of them changes it.
 */
package qrcode;

final class MaskUtil {

    static int penaltyRule1(BitMatrix matrix) {
        // Adds the run penalties of every row and every column.
        return penaltyRuns(matrix, true) + penaltyRuns(matrix, false);
    }

    private static int penaltyRuns(BitMatrix matrix, boolean vertical) {
        int outerLimit;
        int innerLimit;
        byte bit;
        int penalty = 0;
        // With the flag true, the outer loop walks rows and the inner loop walks the cells of each
        // row; with false, it walks columns.
        if (vertical) {
            outerLimit = matrix.getHeight();
        } else {
            outerLimit = matrix.getWidth();
        }
        if (vertical) {
            innerLimit = matrix.getWidth();
        } else {
            innerLimit = matrix.getHeight();
        }
        byte[][] bits = matrix.getBits();
        for (int i = 0; i < outerLimit; i++) {
            // previous starts at -1 and numSame at 0, so a first cell of 0 or 1 opens a fresh run
            // of length 1.
            byte previous = -1;
            int numSame = 0;
            for (int j = 0; j < innerLimit; j++) {
                if (vertical) {
                    bit = bits[i][j];
                } else {
                    bit = bits[j][i];
                }
                if (bit == previous) {
                    numSame++;
                } else {
                    // A run of five same-coloured cells costs 3 and each further cell adds 1, so a
                    // run of 7 costs 5.
                    if (numSame >= 5) {
                        penalty += 3 + (numSame - 5);
                    }
                    previous = bit;
                    numSame = 1;
                }
            }
            // A run that reaches the end of the line is scored here, because no colour change
            // follows it.
            if (numSame >= 5) {
                penalty += 3 + (numSame - 5);
            }
        }
        return penalty;
    }

    static int penaltyRule2(BitMatrix matrix) {
        byte[][] bits = matrix.getBits();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        // Each 2×2 block of one colour counts and blocks may overlap, so a solid 3×2 area counts
        // twice and costs 6.
        for (int y = 0; y < height - 1; y++) {
            byte[] row = bits[y];
            for (int x = 0; x < width - 1; x++) {
                byte bit = row[x];
                if (bit == row[x + 1]) {
                    byte[] nextRow = bits[y + 1];
                    if (bit == nextRow[x] && bit == nextRow[x + 1]) {
                        penalty++;
                    }
                }
            }
        }
        return penalty * 3;
    }

    static int penaltyRule3(BitMatrix matrix) {
        byte[][] bits = matrix.getBits();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int numPenalties = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] row = bits[y];
                // Looks for a dark, light, dark, dark, dark, light, dark run starting at x, with
                // four cells free of dark on at least one side. Each hit costs 40. Side ranges
                // that run past the edge are clipped, so cells beyond the border count as clear.
                if (x + 6 < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1 && row[x + 3] == 1 && row[x + 4] == 1 && row[x + 5] == 0 && row[x + 6] == 1 && (isRangeClear(row, x - 4, x) || isRangeClear(row, x + 7, x + 11))) {
                    numPenalties++;
                }
                // Same test down the column, starting at row y.
                if (y + 6 < height && bits[y][x] == 1 && bits[y + 1][x] == 0 && bits[y + 2][x] == 1 && bits[y + 3][x] == 1 && bits[y + 4][x] == 1 && bits[y + 5][x] == 0 && bits[y + 6][x] == 1 && (isColumnRangeClear(bits, x, y - 4, y) || isColumnRangeClear(bits, x, y + 7, y + 11))) {
                    numPenalties++;
                }
            }
        }
        return numPenalties * 40;
    }

    static int penaltyRule4(BitMatrix matrix) {
        byte[][] bits = matrix.getBits();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int numDarkCells = 0;
        for (int y = 0; y < height; y++) {
            byte[] row = bits[y];
            for (int x = 0; x < width; x++) {
                if (row[x] == 1) {
                    numDarkCells++;
                }
            }
        }
        int numTotalCells = matrix.getHeight() * matrix.getWidth();
        // Charges 10 for each 5-point step the dark share sits away from half. Example: 441 cells
        // with 250 dark gives |500 − 441| × 10 / 441 = 1 by integer division, so the penalty is
        // 10.
        return ((Math.abs((numDarkCells << 1) - numTotalCells) * 10) / numTotalCells) * 10;
    }

    static boolean isMasked(int maskPattern, int x, int y) {
        int intermediate;
        // The mask applies where the chosen formula gives 0; only patterns 0 to 7 are accepted,
        // and others throw.
        switch (maskPattern) {
            case 0:
                intermediate = (y + x) & 1;
                break;
            case 1:
                intermediate = y & 1;
                break;
            case 2:
                intermediate = x % 3;
                break;
            case 3:
                intermediate = (y + x) % 3;
                break;
            case 4:
                intermediate = (((y / 2) + (x / 3)) & 1);
                break;
            case 5:
                int temp = y * x;
                intermediate = (temp & 1) + (temp % 3);
                break;
            case 6:
                int temp2 = y * x;
                intermediate = ((temp2 & 1) + (temp2 % 3)) & 1;
                break;
            case 7:
                intermediate = (((y * x) % 3) + ((y + x) & 1)) & 1;
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        return intermediate == 0;
    }

    private static boolean isRangeClear(byte[] row, int start, int end) {
        // Bounds are clamped to the row, and the end bound is exclusive.
        start = Math.max(start, 0);
        end = Math.min(end, row.length);
        for (int i = start; i < end; i++) {
            if (row[i] == 1) {
                return false;
            }
        }
        return true;
    }

    private static boolean isColumnRangeClear(byte[][] bits, int column, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, bits.length);
        for (int i = start; i < end; i++) {
            if (bits[i][column] == 1) {
                return false;
            }
        }
        return true;
    }
}
