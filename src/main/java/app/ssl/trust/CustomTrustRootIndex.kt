/*
 * Implements OkHttp's TrustRootIndex by invoking a reflected lookup method on a given
 * X509TrustManager and returning the trusted certificate from the TrustAnchor it yields. Equality
 * and hashing compare the manager and the method by value, so two indexes built from the same pair
 * are equal.
 */
package app.ssl.trust

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.TrustRootIndex

class CustomTrustRootIndex(
    val trustManager: X509TrustManager,
    val findByIssuerAndSignatureMethod: Method,
) : TrustRootIndex {
    /**
     * An exception thrown inside the invoked method arrives as InvocationTargetException and is
     * treated as no matching root, giving null. Lacking access to the method is raised as an
     * AssertionError instead.
     */
    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        try {
            val issuerAndSignatureMethod = findByIssuerAndSignatureMethod.invoke(trustManager, cert)
            return (issuerAndSignatureMethod as TrustAnchor).trustedCert
        } catch (e: IllegalAccessException) {
            throw AssertionError("unable to get issues and signature", e)
        } catch (e: InvocationTargetException) {
            return null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomTrustRootIndex) return false

        if (trustManager != other.trustManager) return false
        if (findByIssuerAndSignatureMethod != other.findByIssuerAndSignatureMethod) return false

        return true
    }

    override fun hashCode(): Int {
        // Both field hashes are combined with the usual 31 multiplier, matching the two fields
        // compared in equals.
        var result = trustManager.hashCode()
        result = 31 * result + findByIssuerAndSignatureMethod.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomTrustRootIndex(trustManager=$trustManager, findByIssuerAndSignatureMethod=$findByIssuerAndSignatureMethod)"
    }
}
