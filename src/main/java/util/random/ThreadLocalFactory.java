/*
 * Thread-local whose first value on each thread depends on type. 0 gives a new Random; any other
 * value gives a strict GMT date formatter in the US locale, one per thread, since SimpleDateFormat
 * is not thread-safe.
 */
package util.random;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public final class ThreadLocalFactory extends ThreadLocal {
	public final int type;

	public ThreadLocalFactory(int num) {
		this.type = num;
	}

	@Override
	public final Object initialValue() {
		switch (type) {
		case 0:
			return new Random();
		default:
		    SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
	        sdf.setLenient(false);
	        sdf.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
	        return sdf;
		}
	}
}
