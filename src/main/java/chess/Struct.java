/*
 * Deep-copies a byte matrix, sizing every row by the first row, so source needs at least one row.
 */
package chess;

public class Struct
{
    public static final byte[][] copy(byte[][] source)
    {
        byte[][] copy = new byte[source.length][source[0].length];
        for (int i = 0; i < source.length; i++)
            for (int j = 0; j < source[0].length; j++)
                copy[i][j] = source[i][j];

        return copy;
    }
}
