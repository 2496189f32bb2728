/*
 * One Parcelable creator shared by many types. The int given to the constructor picks which class
 * newArray allocates and createFromParcel builds: 0 to 28 each name one class, and any other value
 * falls through to l2.c_2. The two switches must keep the same numbering, or one selector would
 * yield arrays of one type and instances of another. Most cases hand the parcel to the type's own
 * constructor. Cases 1, 3 and 21 read fields here, so the writing side must emit them in the same
 * order.
 */
package android.support.v4.media;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.s_2;

import androidx.fragment.app.q_2;
import androidx.fragment.app.t_2;
import androidx.versionedparcelable.ParcelImpl;

import f1.d0_2;
import f1.l1_2;
import f1.m1_2;

import app.prefs.k_2;

import s1.l_2;
import s1.m_2;

public final class b_2 implements Parcelable.Creator {
	/**
	 * Selector fixed for the life of this creator; both methods branch on it.
	 */
	public final int a;

	public b_2(int num) {
		this.a = num;
	}

	@Override
	public final Object[] newArray(int size) {
		switch (a) {
		case 0:
			return new MediaBrowserCompat$MediaItem[size];
		case 1:
			return new MediaDescriptionCompat[size];
		case 2:
			return new MediaMetadataCompat[size];
		case 3:
			return new RatingCompat[size];
		case 4:
			return new a.e_2[size];
		case 5:
			return new androidx.activity.result.a_2[size];
		case 6:
			return new k_2[size];
		case 7:
			return new m0.k_2[size];
		case 8:
			return new androidx.fragment.app.b_2[size];
		case 9:
			return new q_2[size];
		case 10:
			return new androidx.fragment.app.s_2[size];
		case 11:
			return new t_2[size];
		case 12:
			return new d0_2[size];
		case 13:
			return new l1_2[size];
		case 14:
			return new m1_2[size];
		case 15:
			return new ParcelImpl[size];
		case 16:
			return new q1.a_2[size];
		case 17:
			return new q1.b_2[size];
		case 18:
			return new m_2[size];
		case 19:
			return new l_2[size];
		case 20:
			return new g2.b_2[size];
		case 21:
			return new h2.a_2[size];
		case 22:
			return new i2.a_2[size];
		case 23:
			return new j2.a_2[size];
		case 24:
			return new j2.b_2[size];
		case 25:
			return new k2.b_2[size];
		case 26:
			return new k2.c_2[size];
		case 27:
			return new l2.a_2[size];
		case 28:
			return new l2.b_2[size];
		}
		return new l2.c_2[size];
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		switch (a) {
		case 0: {
			return new MediaBrowserCompat$MediaItem(parcel);
		}
		case 1: {
			// Below API 21, the compat class reads its own format. From 21 on, the parcel holds a
			// framework MediaDescription, which is read and then copied field by field.
			int version = Build.VERSION.SDK_INT;
			MediaDescriptionCompat compat;
			if (version < 21) {
				compat = new MediaDescriptionCompat(parcel);
			} else {
				Object obj = MediaDescription.CREATOR.createFromParcel(parcel);
				if (obj != null && version >= 21) {
					MediaDescription object = (MediaDescription) obj;
					String media = c_2.g(object);
					CharSequence title = c_2.i(object);
					CharSequence subtitle = c_2.h(object);
					CharSequence description = c_2.c(object);
					Bitmap iconBit = c_2.e(object);
					Uri iconUr = c_2.f(object);
					Bundle exTr = c_2.d(object);

					if (exTr != null) {
						exTr = s_2.L(exTr);
					}

					// The media URI can travel inside the extras under the MEDIA_URI key.
					Uri uri = null;
					if (exTr != null) {
						uri = exTr.getParcelable("android.support.v4.media.description.MEDIA_URI");
					}

					// If the extras hold just MEDIA_URI and NULL_BUNDLE_FLAG (size 2), they become
					// null. Otherwise both helper keys are removed and the rest is kept.
					if (uri != null) {
						if (exTr.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && (exTr.size() == 2)) {
							exTr = null;
						} else {
							exTr.remove("android.support.v4.media.description.MEDIA_URI");
							exTr.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
						}
					}

					// A URI from the extras wins. Failing that, it comes from e_2.a on API 23 and
					// up, and stays null below 23.
					Uri mediaUri = (uri != null) ? uri : (version >= 23) ? e_2.a(object) : null;

					compat = new MediaDescriptionCompat(media, title, subtitle, description, iconBit, iconUr, exTr, mediaUri);
					// Keeps the framework object that was read on the compat instance.
					compat.t = object;
				} else {
					// A null result from the framework creator makes this case return null.
					compat = null;
				}
			}
			return compat;
		}
		case 2: {
			return new MediaMetadataCompat(parcel);
		}
		case 3: {
			// Reads an int and then a float, in that order.
			RatingCompat object = new RatingCompat(parcel.readInt(), parcel.readFloat());
			return object;
		}
		case 4: {
			return new a.e_2(parcel);
		}
		case 5: {
			return new androidx.activity.result.a_2(parcel);
		}
		case 6: {
			return new k_2(parcel);
		}
		case 7: {
			return new m0.k_2(parcel);
		}
		case 8: {
			return new androidx.fragment.app.b_2(parcel);
		}
		case 9: {
			return new q_2(parcel);
		}
		case 10: {
			return new androidx.fragment.app.s_2(parcel);
		}
		case 11: {
			return new t_2(parcel);
		}
		case 12: {
			return new d0_2(parcel);
		}
		case 13: {
			return new l1_2(parcel);
		}
		case 14: {
			return new m1_2(parcel);
		}
		case 15: {
			return new ParcelImpl(parcel);
		}
		case 16: {
			return new q1.a_2(parcel);
		}
		case 17: {
			return new q1.b_2(parcel);
		}
		case 18: {
			return new m_2(parcel);
		}
		case 19: {
			return new l_2(parcel);
		}
		case 20: {
			return new g2.b_2(parcel);
		}
		case 21: {
			String stringa = parcel.readString();
			// getClass throws NullPointerException when the string is null, so a missing string
			// fails here before the int is read.
			stringa.getClass();
			int intv = parcel.readInt();
			// The read order is string then int, but the constructor takes the int first.
			return new h2.a_2(intv, stringa);
		}
		case 22: {
			return new i2.a_2(parcel);
		}
		case 23: {
			return new j2.a_2(parcel);
		}
		case 24: {
			return new j2.b_2(parcel);
		}
		case 25: {
			return new k2.b_2(parcel);
		}
		case 26: {
			return new k2.c_2(parcel);
		}
		case 27: {
			return new l2.a_2(parcel);
		}
		case 28: {
			return new l2.b_2(parcel);
		}
		}
		// Selector 29 and any value outside 0 to 28 end here.
		return new l2.c_2(parcel);
	}
}
