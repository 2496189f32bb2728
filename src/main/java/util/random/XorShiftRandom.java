/*
 * Xorshift generator over five state words plus a counter that adds 362437 on each step. Each
 * output is the new stateE plus that counter. The constructor seeds stateA, stateB, stateE as
 * ~seedA and the counter, then discards 64 outputs to mix the seeds.
 */
package util.random;

import java.io.Serializable;

public final class XorShiftRandom extends RandomSupport implements Serializable {
	public int stateA;
	public int stateB;
	public int stateC;
	public int stateD;
	public int stateE;
	public int counter;

	public XorShiftRandom(int seedA, int seedB) {
		this.stateA = seedA;
		this.stateB = seedB;
		this.stateC = 0;
		this.stateD = 0;
		this.stateE = ~seedA;
		this.counter = (seedA << 10 ^ seedB >>> 4);
		if ((((this.stateA | this.stateB) | this.stateC | this.stateD | this.stateE) == 0)) {
			throw new IllegalArgumentException("Initial state must have at least one non-zero element.".toString());
		} else {
			for (int it = 0; it < 64; ++it) {
				this.next();
			}
		}
	}

	@Override
	public final int nextBits(int bitCount) {
		// Same masking as RandomBitsBase: the top bitCount bits, or 0 when bitCount is 0.
		return ((-bitCount >> 31) & (this.next() >>> (32 - bitCount)));
	}

	public final int next() {
		int temp = this.stateA;
		temp = (temp ^ (temp >>> 2));
		this.stateA = this.stateB;
		this.stateB = this.stateC;
		this.stateC = this.stateD;
		this.stateD = this.stateE;
		this.stateE = ((temp ^ (temp << 1)) ^ this.stateE ^ (this.stateE << 4));
		return this.stateE + (this.counter += 362437);
	}
}
