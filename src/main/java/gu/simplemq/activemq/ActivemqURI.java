/*
 * Wraps a broker URI and yields normalized copies in which a missing scheme, host or port is
 * replaced by a default, while the other parts are kept or dropped as the caller chooses.
 */
package gu.simplemq.activemq;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Location of an ActiveMQ broker, with a missing scheme, host or port taken from the defaults
 */
public class ActivemqURI implements ActivemqConstants {
	private final URI uri;

	public ActivemqURI(URI uri) {
		this.uri = Preconditions.checkNotNull(uri, "uri is null");
	}

	public ActivemqURI(String uri) {
		this(URI.create(Preconditions.checkNotNull(uri, "uri is null")));
	}

	/**
	 * @return the URI with a missing scheme, host or port filled, the rest kept
	 */
	public URI getUri() {
		return create(uri.getUserInfo(), uri.getPath(), uri.getQuery(), uri.getFragment());
	}

	/**
	 * @return scheme://host:port alone
	 */
	public URI asLocation() {
		return create(null, null, null, null);
	}

	private URI create(String userInfo, String path, String query, String fragment) {
		try {
			return new URI(MoreObjects.firstNonNull(uri.getScheme(), DEFAULT_SCHEMA), userInfo,
					MoreObjects.firstNonNull(uri.getHost(), DEFAULT_HOST), uri.getPort() < 0 ? DEFAULT_PORT : uri.getPort(),
					path, query, fragment);
		} catch (URISyntaxException e) {
			// A rebuilt URI that does not parse is rethrown unchecked.
			throw new IllegalArgumentException(e);
		}
	}
}
