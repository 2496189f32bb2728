/*
 * Bit source backed by a per-thread Random from ThreadLocalFactory type 0; it is the shared
 * generator below SDK 34.
 */
package util.random;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomBitsBase {
	public final ThreadLocalFactory threadRandom;

	{
		this.threadRandom = new ThreadLocalFactory(0);
	}

	@Override
	public final Random random() {
		Object obj = threadRandom.get();
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
		return (Random) obj;
	}
}
