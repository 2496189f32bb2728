package util.random;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomBitsBase {
	public final ThreadLocalFactory threadRandom;

	{
		this.threadRandom = new ThreadLocalFactory(0);
	}

	@Override
	public final Random random() {
		// Each thread lazily gets its own Random from ThreadLocalFactory(0).
		Object obj = threadRandom.get();
		o5.a_2.t(obj, "get(...)");
		return (Random) obj;
	}
}
