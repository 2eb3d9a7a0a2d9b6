package com.selrira.wrapper.core;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.selrira.wrapper.events.CreateHttpCommonRequestEvent;
import com.selrira.wrapper.events.CreateHttpCommonRequestResultEvent;
import com.selrira.wrapper.events.CreateHttpCommonRequestResultEvent.Status;
import com.selrira.wrapper.events.RequestTokenEvent;
import com.selrira.wrapper.events.RequestTokenResultEvent;
import com.selrira.wrapper.events.StatusType;
import com.selrira.wrapper.logger.Severity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManagerFactory;

/**
 * Part of the stand-in for the master controller's native core (see {@link MasterControllerCore}): the HTTP requests
 * the core makes for the app and the tokens it issues.
 *
 * <p>{@link CreateHttpCommonRequestEvent} is performed for real with {@link HttpURLConnection}: the method, the extra
 * headers, the content type, basic credentials when a user name is given, the body when there is one, and for https
 * the event's data as the trust store (PEM or DER certificates) the server's certificate must chain to. Redirects are
 * not followed: a 3xx comes back as it is, with its {@code location}. The answer holds the HTTP status, the response
 * headers with lower-case names (several values of one name joined by ", ") and the body as text. An HTTP status
 * below 400 is {@link Status#SUCCESS}, a higher one {@link Status#REQUEST_FAILED}; a server that cannot be reached,
 * a failed TLS handshake and a timeout have their own status.
 *
 * <p>{@link RequestTokenEvent} is answered with a token the core issues for the logged-in user and the requested
 * audience: a JSON web token (HS256, signed with a key made when the core is made) whose claims name the tenant and user, the audience, the time of
 * issue and an id. Without a logged-in user the answer is {@link StatusType#INVALID_STATE}.
 */
final class HttpRequests {

	static final int CONNECT_TIMEOUT_MS = 15_000;
	static final int READ_TIMEOUT_MS = 30_000;

	private final MasterControllerCore core;
	private final byte[] tokenKey = new byte[32];

	HttpRequests(MasterControllerCore core) {
		this.core = core;
		new SecureRandom().nextBytes(tokenKey);
		core.on(CreateHttpCommonRequestEvent.class, (event, reply) -> reply.answer(perform(event)));
		core.on(RequestTokenEvent.class, this::requestToken);
	}

	// ---------------------------------------------------------------- HTTP

	static CreateHttpCommonRequestResultEvent perform(CreateHttpCommonRequestEvent event) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(event.getUrl()).openConnection();
			connection.setInstanceFollowRedirects(false);
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			connection.setRequestMethod(event.getHttpMethod() != null ? event.getHttpMethod().name() : "GET");
			if (connection instanceof HttpsURLConnection && event.getData() != null && event.getData().length > 0) {
				((HttpsURLConnection) connection).setSSLSocketFactory(trusting(event.getData()).getSocketFactory());
			}
			if (notEmpty(event.getContentType())) {
				connection.setRequestProperty("Content-Type", event.getContentType());
			}
			if (notEmpty(event.getUsername())) {
				String credentials = event.getUsername() + ":" + (event.getPassword() != null ? event.getPassword() : "");
				connection.setRequestProperty("Authorization",
						"Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
			}
			if (event.getHeaders() != null) {
				for (Map.Entry<String, String> header : event.getHeaders().entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (notEmpty(event.getBody())) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(event.getBody().getBytes(StandardCharsets.UTF_8));
				}
			}
			int httpStatus = connection.getResponseCode();
			Map<String, String> headers = new LinkedHashMap<>();
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if (header.getKey() != null) {
					headers.put(header.getKey().toLowerCase(Locale.ROOT), String.join(", ", header.getValue()));
				}
			}
			String body = read(httpStatus < 400 ? connection.getInputStream() : connection.getErrorStream(),
					charset(connection.getContentType()));
			MasterControllerCore.log(Severity.DEBUG, "HTTP " + connection.getRequestMethod() + " " + event.getUrl() + " -> " + httpStatus);
			return new CreateHttpCommonRequestResultEvent(httpStatus < 400 ? Status.SUCCESS : Status.REQUEST_FAILED, httpStatus,
					headers, body);
		} catch (UnknownHostException | ConnectException | NoRouteToHostException e) {
			return failed(event, Status.SERVER_NOR_REACHABLE, e);
		} catch (SSLException | GeneralSecurityException e) {
			return failed(event, Status.SSL_HANDSHAKE_FAILED, e);
		} catch (SocketTimeoutException e) {
			return failed(event, Status.TIMEOUT, e);
		} catch (IOException | RuntimeException e) {
			return failed(event, Status.REQUEST_FAILED, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static CreateHttpCommonRequestResultEvent failed(CreateHttpCommonRequestEvent event, Status status, Exception e) {
		MasterControllerCore.log(Severity.ERROR, "HTTP " + event.getUrl() + " failed: " + e);
		return new CreateHttpCommonRequestResultEvent(status, 0, new LinkedHashMap<>(), "");
	}

	/** A TLS context that trusts the certificates of the trust store only. */
	private static SSLContext trusting(byte[] trustStore) throws GeneralSecurityException, IOException {
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		keyStore.load(null, null);
		int index = 0;
		for (Certificate certificate : CertificateFactory.getInstance("X.509")
				.generateCertificates(new ByteArrayInputStream(trustStore))) {
			keyStore.setCertificateEntry("trusted-" + index++, certificate);
		}
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keyStore);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, factory.getTrustManagers(), null);
		return context;
	}

	private static Charset charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				String parameter = part.trim();
				if (parameter.toLowerCase(Locale.ROOT).startsWith("charset=")) {
					try {
						return Charset.forName(parameter.substring("charset=".length()).replace("\"", ""));
					} catch (RuntimeException e) {
						break;
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}

	private static String read(InputStream in, Charset charset) throws IOException {
		if (in == null) {
			return "";
		}
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = stream.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), charset);
		}
	}

	private static boolean notEmpty(String value) {
		return value != null && !value.isEmpty();
	}

	// ---------------------------------------------------------------- tokens

	private void requestToken(RequestTokenEvent event, MasterControllerCore.Reply reply) {
		MasterControllerCore.User user = core.loggedInUser();
		if (user == null) {
			reply.answer(new RequestTokenResultEvent(StatusType.INVALID_STATE, null));
			return;
		}
		reply.answer(new RequestTokenResultEvent(StatusType.OK, token(user, event.getAudience())));
	}

	private String token(MasterControllerCore.User user, String audience) {
		JsonObject header = new JsonObject();
		header.addProperty("alg", "HS256");
		header.addProperty("typ", "JWT");
		JsonObject claims = new JsonObject();
		claims.addProperty("tenant", user.tenantId);
		claims.addProperty("sub", user.userId);
		claims.addProperty("aud", audience);
		claims.addProperty("iat", System.currentTimeMillis() / 1000);
		claims.addProperty("jti", UUID.randomUUID().toString());
		String signed = base64Url(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
				+ base64Url(claims.toString().getBytes(StandardCharsets.UTF_8));
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(tokenKey, "HmacSHA256"));
			return signed + "." + base64Url(mac.doFinal(signed.getBytes(StandardCharsets.US_ASCII)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String base64Url(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
