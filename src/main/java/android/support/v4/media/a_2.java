/*
 * Static helpers that keep no state and work only on their arguments. They cover small int maps
 * and bit masks, string joining and warning logs, and guards that pass only null. They also give
 * two-way tables between small codes and the names of units, aspect modes, alignments, JSON token
 * kinds and gradient spreads. For an unknown code, a and e throw, u, v, w and x return the text
 * "null", and y and z throw.
 */
package android.support.v4.media;

import android.os.Parcelable;
import android.view.View;

import com.google.android.exoplayer2.util.Log;

import java.util.HashMap;

public abstract class a_2 {
	/**
	 * The inputs are the View visibility constants VISIBLE 0, INVISIBLE 4 and GONE 8, mapped to 2,
	 * 4 and 3. Any other value throws IllegalArgumentException.
	 */
	public static int a(int type) {
		switch (type) {
		case 0:
			return 2;
		case 4:
			return 4;
		case 8:
			return 3;
		}
		throw new IllegalArgumentException("Unknown visibility " + type);
	}

	/**
	 * Sets bit 0x80 on the union of the three flags. For example, b(1, 2, 4) gives 0x87, which is
	 * 135.
	 */
	public static int b(int a, int b, int c) {
		return ((a | b | c | 0) | 0x80);
	}

	/**
	 * Keeps only bits 0x100 and 0x80, so c(0x1C0) is 0x180. A value built by b always keeps at
	 * least 0x80 here.
	 */
	public static int c(int flag) {
		return flag & 0x180;
	}

	/**
	 * Keeps bit 0x40 alone, so the result is 0 or 64.
	 */
	public static int d(int flag) {
		return flag & 0x40;
	}

	/**
	 * Shifts codes 1 to 5 down by one, to 0 to 4. Any other code reaches throw null, which raises
	 * NullPointerException.
	 */
	public static long e(int cod) {
		switch (cod) {
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 3;
		case 5:
			return 4;
		}
		throw null;
	}

	/**
	 * Shifts a by b, scales by c, then offsets by d: f(5, 2, 3, 1) is (5 - 2) * 3 + 1 = 10.
	 */
	public static float f(float a, float b, float c, float d) {
		return (a - b) * c + d;
	}

	/**
	 * Int arithmetic wraps on overflow. For "a" (hashCode 97), g("a", 1, 31) is 98 * 31 = 3038.
	 */
	public static int g(String str, int hash, int mod) {
		return (str.hashCode() + hash) * mod;
	}

	public static String j(String s, long value) {
		StringBuilder sb = new StringBuilder(s);
		sb.append(value);
		return sb.toString();
	}

	public static String k(String s, String s2) {
		return s + s2;
	}

	public static String l(String s1, String s2, String s3) {
		StringBuilder sb = new StringBuilder(s1);
		sb.append(s2);
		sb.append(s3);
		return sb.toString();
	}

	/**
	 * Appends to the caller's builder, so sb keeps the added text after the call.
	 */
	public static String m(StringBuilder sb, String s2, String s3) {
		sb.append(s2);
		sb.append(s3);
		return sb.toString();
	}

	/**
	 * The ints are boxed to Integer. If keys repeat, the later put wins, so a k4 equal to k1
	 * leaves v4 stored.
	 */
	public static void n(int v1, HashMap map, String k1, int v2, String k2, int v3, String k3, int v4, String k4) {
		map.put(k1, v1);
		map.put(k2, v2);
		map.put(k3, v3);
		map.put(k4, v4);
	}

	/**
	 * Returns quietly only for null; any non-null argument throws ClassCastException. p and q
	 * follow the same rule, while t throws even for null.
	 */
	public static void o(Parcelable intent) {
		if (intent != null) {
			throw new ClassCastException();
		}
	}

	public static void p(View v) {
		if (v != null) {
			throw new ClassCastException();
		}
	}

	public static void q(Object obj) {
		if (obj != null) {
			throw new ClassCastException();
		}
	}

	/**
	 * r and s log prefix plus suffix at warning level under tag.
	 */
	public static void r(String s, int value, String tag) {
		StringBuilder sb = new StringBuilder(s);
		sb.append(value);
		Log.w(tag, sb.toString());
	}

	public static void s(String s1, String s2, String tag) {
		StringBuilder sb = new StringBuilder(s1);
		sb.append(s2);
		Log.w(tag, sb.toString());
	}

	public static void t(Object obj) {
		throw new ClassCastException();
	}
	
	/**
	 * Unknown modes return the four-letter string "null", not a null reference.
	 */
	public static String u(int mode) {
	    if (mode == 1) {
	        return "meet";
	    }
	    if (mode == 2) {
	        return "slice";
	    }
	    return "null";
	}
	
	/**
	 * Inverse of z: z(v(3)) is 3, by way of "ex". Codes outside 1 to 9 give "null", which z
	 * rejects with IllegalArgumentException.
	 */
	public static String v(int unit) {
	    if (unit == 1) {
	        return "px";
	    }
	    if (unit == 2) {
	        return "em";
	    }
	    if (unit == 3) {
	        return "ex";
	    }
	    if (unit == 4) {
	        return "in";
	    }
	    if (unit == 5) {
	        return "cm";
	    }
	    if (unit == 6) {
	        return "mm";
	    }
	    if (unit == 7) {
	        return "pt";
	    }
	    if (unit == 8) {
	        return "pc";
	    }
	    if (unit == 9) {
	        return "percent";
	    }
	    return "null";
	}
	
	public static String w(int alignment) {
	    if (alignment == 1) {
	        return "UNKNOWN";
	    }
	    if (alignment == 2) {
	        return "HORIZONTAL_DIMENSION";
	    }
	    if (alignment == 3) {
	        return "VERTICAL_DIMENSION";
	    }
	    if (alignment == 4) {
	        return "LEFT";
	    }
	    if (alignment == 5) {
	        return "RIGHT";
	    }
	    if (alignment == 6) {
	        return "TOP";
	    }
	    if (alignment == 7) {
	        return "BOTTOM";
	    }
	    if (alignment == 8) {
	        return "BASELINE";
	    }
	    return "null";
	}
	
	public static String x(int token) {
	    if (token == 1) {
	        return "BEGIN_ARRAY";
	    }
	    if (token == 2) {
	        return "END_ARRAY";
	    }
	    if (token == 3) {
	        return "BEGIN_OBJECT";
	    }
	    if (token == 4) {
	        return "END_OBJECT";
	    }
	    if (token == 5) {
	        return "NAME";
	    }
	    if (token == 6) {
	        return "STRING";
	    }
	    if (token == 7) {
	        return "NUMBER";
	    }
	    if (token == 8) {
	        return "BOOLEAN";
	    }
	    if (token == 9) {
	        return "NULL";
	    }
	    if (token == 10) {
	        return "END_DOCUMENT";
	    }
	    return "null";
	}
	
	/**
	 * Matching is case-sensitive. A null name throws NullPointerException, and any name other than
	 * pad, reflect or repeat throws IllegalArgumentException.
	 */
	public static int y(String name) {
	    if (name == null) {
	        throw new NullPointerException("Name is null");
	    } else if (name.equals("pad")) {
	        return 1;
	    } else {
	        if (name.equals("reflect")) {
	            return 2;
	        }
	        if (name.equals("repeat")) {
	            return 3;
	        }
	        throw new IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.GradientSpread.".concat(name));
	    }
	}
	
	public static int z(String name) {
	    if (name == null) {
	        throw new NullPointerException("Name is null");
	    } else if (name.equals("px")) {
	        return 1;
	    } else {
	        if (name.equals("em")) {
	            return 2;
	        }
	        if (name.equals("ex")) {
	            return 3;
	        }
	        if (name.equals("in")) {
	            return 4;
	        }
	        if (name.equals("cm")) {
	            return 5;
	        }
	        if (name.equals("mm")) {
	            return 6;
	        }
	        if (name.equals("pt")) {
	            return 7;
	        }
	        if (name.equals("pc")) {
	            return 8;
	        }
	        if (name.equals("percent")) {
	            return 9;
	        }
	        throw new IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.Unit.".concat(name));
	    }
	}
}
