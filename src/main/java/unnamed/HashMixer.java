/*
 * Scrambles an int by multiplying, rotating left 15 bits and multiplying again, with int overflow
 * wrapping.
 */
package unnamed;

public abstract class HashMixer {
    public static int mixHash(int k1) {
        k1 *= 0xcc9e2d51;
        k1 = Integer.rotateLeft(k1, 15);
        k1 *= 0x1b873593;
        return k1;
    }
}
