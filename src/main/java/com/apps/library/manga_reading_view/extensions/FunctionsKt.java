/*
 * Stateless static helpers that convert between dp and pixels using the system display density,
 * and that hash text into a lowercase hexadecimal MD5 string of its UTF-8 bytes.
 */
package com.apps.library.manga_reading_view.extensions;

import android.content.res.Resources;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class FunctionsKt {
    public static final float getPx(int dp) {
        Resources resources = Resources.getSystem();
        Intrinsics.checkExpressionValueIsNotNull(resources, "Resources.getSystem()");

        // At density 2.0, 10 dp gives 20.0 px.
        return dp * resources.getDisplayMetrics().density;
    }

    public static final float getDp(int px) {
        Resources resources = Resources.getSystem();
        Intrinsics.checkExpressionValueIsNotNull(resources, "Resources.getSystem()");

        // Float division keeps fractions, so 3 px at density 2.0 gives 1.5.
        return px / resources.getDisplayMetrics().density;
    }

    public static final String md5(String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            byte bytes[] = text.getBytes(Charsets.UTF_8);
            Intrinsics.checkExpressionValueIsNotNull(bytes, "(this as java.lang.String).getBytes(charset)");

            md.update(bytes);

            byte[] messageDigest = md.digest();

            StringBuffer hexString = new StringBuffer();
            for (byte aByte : messageDigest) {
                // Each byte becomes exactly two hex digits
                if ((0xFF & aByte) < 0x10)
                    hexString.append('0');
                // Masking with 0xFF stops negative bytes from sign-extending; 0x0A gives "a",
                // padded above to "0a".
                hexString.append(Integer.toHexString(0xFF & aByte));
            }

            // The 16-byte digest yields 32 hex characters.
            return hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            Log.d("md5Failed", "Failed md5");
        }

        // Reached only when MD5 is unavailable, so callers get an empty string instead of an
        // exception.
        return "";
    }
}
