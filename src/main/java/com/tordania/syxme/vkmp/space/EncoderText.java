/*
 * Applies a repeating-key XOR to a string or a byte array. Running the same call a second time
 * with the same key restores the input.
 */
package com.tordania.syxme.vkmp.space;

public class EncoderText {

    public static String encode(String text, String key) {
        StringBuilder result = new StringBuilder();
        // The suffix lengthens the key used for text, so an empty key still works. Decoding must
        // use the same key before the suffix is added.
        key += "rl";
        int length = text.length();

        for (int i = 0; i < length; i++) {
            result.append((char) (Character
                    .codePointAt(text, i) ^ (int) (Character
                    .codePointAt(key, (i % key.length())))));
        }
        return result.toString();
    }

	/**
	 * Changes b in place and returns the same array. An empty key makes the modulo throw
	 * ArithmeticException.
	 */
	public static byte[] encode(byte[] b, String key) {
		int length = b.length;

		for (int i = 0; i < length; i++) {
			b[i] ^= Character.codePointAt(key, (i % key.length()));
		}
		return b;
	}

    /**
     * Works like the string-key version, with the key bytes used directly. An empty key throws
     * ArithmeticException.
     */
    public static byte[] encode(byte[] b, byte[] key) {
        int length = b.length;

        for (int i = 0; i < length; i++) {
            b[i] ^= key[(i % key.length)];
        }
        return b;
    }

}
