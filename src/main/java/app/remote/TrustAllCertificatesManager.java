/*
 * Checks client and server certificate chains by handing each one to the platform's default X509
 * trust manager, which is built fresh from a TrustManagerFactory on every check. A
 * CertificateException from that check, or from building the manager, is rethrown through a
 * generic helper. The exception therefore leaves the overridden methods without being declared.
 * The mode field, fixed at construction, is read by the switches, but every value reaches the same
 * delegation.
 */
package app.remote;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks client and server certificate chains against the platform's default trust store.
 */
public final class TrustAllCertificatesManager implements X509TrustManager {


	/**
	 * Set once by the constructor. Any int is accepted, including values that no switch case
	 * names.
	 */
	public final int mode;

	public TrustAllCertificatesManager(int mode) {
		this.mode = mode;
	}

	/**
	 * A null KeyStore makes the factory load the platform's default trust material, and the first
	 * X509TrustManager found is returned. Lookup and init failures are wrapped, and a factory with
	 * no X509 manager also ends in a CertificateException, so callers see one exception type.
	 */
	private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager available");
	}

	/**
	 * T is erased, so a call with T as RuntimeException throws a checked exception without
	 * declaring it, passing the original object on unchanged.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void rethrow(Throwable t) throws T {
		throw (T) t;
	}


	private final void checkChainPartA(X509Certificate[] certs, String authType) {
	}

	private final void checkChainPartB(X509Certificate[] certs, String authType) {
	}

	private final void checkChainPartC(X509Certificate[] certs, String authType) {
	}

	private final void checkChainPartD(X509Certificate[] certs, String authType) {
	}

	private final void checkChainPartE(X509Certificate[] certs, String authType) {
	}

	private final void checkChainPartF(X509Certificate[] certs, String authType) {
	}

	private final void checkChainPartG(X509Certificate[] certs, String authType) {
	}

	private final void checkChainPartH(X509Certificate[] certs, String authType) {
	}

	private final void checkChainPartI(X509Certificate[] certs, String authType) {
	}

	private final void checkChainPartJ(X509Certificate[] certs, String authType) {
	}

	private final void checkChainPartK(X509Certificate[] certs, String authType) {
	}

	private final void checkChainPartL(X509Certificate[] certs, String authType) {
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType)
	{
		switch(this.mode) {
			case 0:
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				break;
		}
		// The trust manager is rebuilt on every call, so a failure to build it surfaces here like
		// a rejected chain.
		try {
			defaultTrustManager().checkClientTrusted(chain, authType);
		} catch (CertificateException e) {
			// The method declares no checked exception, so rethrow delivers the
			// CertificateException to the caller as-is.
			TrustAllCertificatesManager.<RuntimeException>rethrow(e);
		}
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType)
	{
		switch(this.mode) {
			case 0:
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				break;
		}
		try {
			defaultTrustManager().checkServerTrusted(chain, authType);
		} catch (CertificateException e) {
			// Same pass-through as in checkClientTrusted, so a rejected server chain reaches the
			// caller as the original CertificateException.
			TrustAllCertificatesManager.<RuntimeException>rethrow(e);
		}

	}

	@Override
	public final X509Certificate[] getAcceptedIssuers()
	{
		// Every mode, including values outside 0 to 16, returns null.
		switch(this.mode) {
			case 0:
				return null;
			case 1:
				return null;
			case 2:
				return null;
			case 3:
				return null;
			case 4:
				return null;
			case 5:
				return null;
			case 6:
				return null;
			case 7:
				return null;
			case 8:
				return null;
			case 9:
				return null;
			case 10:
				return null;
			case 11:
				return null;
			case 12:
				return null;
			case 13:
				return null;
			case 14:
				return null;
			case 15:
				return null;
			case 16:
				return null;
		}
		return null;
	}


}
