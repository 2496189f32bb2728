/*
 * Stateless front that hands both calls to RandomSupport.generator; the constructor argument is
 * ignored.
 */
package util.random;

import java.io.Serializable;

public final class SharedRandom extends RandomSupport implements Serializable {
	public SharedRandom(int i) {
	}

	@Override
	public final int nextBits(int i) {
		return generator.nextBits(i);
	}

	@Override
	public final int nextInt2() {
		return generator.nextInt2();
	}
}
