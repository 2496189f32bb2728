package util.random;

public abstract class RandomSupport {
	static {
		new SharedRandom(0);
	}

	// Platform random on SDK 34+ or when the SDK is unknown, a thread-local java.util.Random otherwise
	public static final RandomBitsBase generator = ((x5.a_2.a == null ? true : x5.a_2.a.intValue() >= 34) ? new b6.a_2() : new ThreadLocalRandomSource());

	public abstract int nextBits(int bitCount);

	public int nextInt2() {
		// numberOfLeadingZeros(16) is 27, so 4 bits are drawn, giving a range of 0..15.
		return nextBits(31 - Integer.numberOfLeadingZeros(16)) + 0;
	}
}
