/*
 * Takes the top i bits of one nextInt from the subclass's Random; i of 0 yields 0.
 */
package util.random;

import java.util.Random;

public abstract class RandomBitsBase extends RandomSupport {
	public abstract Random random();

	@Override
	public final int nextBits(int i) {
		return -i >> 31 & random().nextInt() >>> 32 - i;
	}
}
