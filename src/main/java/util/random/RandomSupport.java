/*
 * Base for the bit sources in this package, each of which supplies nextBits.
 */
package util.random;

public abstract class RandomSupport {
	static {
		new SharedRandom(0);
	}

	// Platform random on SDK 34+, a thread-local java.util.Random otherwise
	public static final RandomBitsBase generator = (android.os.Build.VERSION.SDK_INT >= 34 ? new RandomBitsBase() {
		@Override
		public java.util.Random random() {
			return java.util.concurrent.ThreadLocalRandom.current();
		}
	} : new ThreadLocalRandomSource());

	public abstract int nextBits(int bitCount);

	/**
	 * 31 - numberOfLeadingZeros(16) is 31 - 27 = 4, so this returns 4 random bits, from 0 to 15.
	 */
	public int nextInt2() {
		return nextBits(31 - Integer.numberOfLeadingZeros(16)) + 0;
	}
}
