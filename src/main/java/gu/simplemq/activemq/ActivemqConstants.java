/*
 * Holds the string keys this package looks up in Properties and Maps when configuring an ActiveMQ
 * connection and its pool, plus fallback values for host, port and scheme. Classes get the names
 * by implementing the interface rather than by qualifying them. ActivemqUtils reads brokerURL,
 * uri, host and port itself. The other keys are carried along as plain entries of the same
 * property set.
 */
package gu.simplemq.activemq;

/**
 * ActiveMQ {@code configuration} parameters
 */
public interface ActivemqConstants {
	/**
	 * ==================================
	 * configuration name of activemq
	 */
	public final static String ACON_BROKER_URL = "brokerURL";
	/**
	 * Values under these keys pass through initParameters unchanged from the caller's Properties,
	 * and checkConnect then hands the whole set, these keys included, to
	 * ActiveMQConnectionFactory.setProperties.
	 */
	public final static String ACON_CLIENTID = "clientID";
	public final static String ACON_USERNAME = "userName";
	public final static String ACON_PASSWORD = "password";
	public final static String ACON_closeTimeout = "closeTimeout";
	public final static String ACON_auditDepth = "auditDepth";
	public final static String ACON_auditMaximumProducerNumber = "auditMaximumProducerNumber";
	public final static String ACON_consumerFailoverRedeliveryWaitPeriod = "consumerFailoverRedeliveryWaitPeriod";
	public final static String ACON_maxThreadPoolSize = "maxThreadPoolSize";
	public final static String ACON_consumerExpiryCheckEnabled = "consumerExpiryCheckEnabled";
	public final static String ACON_DISPATCHASYNC = "dispatchAsync";
	public final static String ACON_alwaysSessionAsync = "alwaysSessionAsync";
	public final static String ACON_copyMessageOnSend = "copyMessageOnSend";
	public final static String ACON_alwaysSyncSend = "alwaysSyncSend";
	public final static String ACON_useAsyncSend = "useAsyncSend";
	public final static String ACON_producerWindowSize = "producerWindowSize";
	public final static String ACON_sendTimeout = "sendTimeout";
	public final static String ACON_optimizedMessageDispatch = "optimizedMessageDispatch";
	public final static String ACON_statsEnabled = "statsEnabled";
	public final static String ACON_messagePrioritySupported = "messagePrioritySupported";
	public final static String ACON_transactedIndividualAck = "transactedIndividualAck";
	public final static String ACON_nonBlockingRedelivery = "nonBlockingRedelivery";
	public final static String ACON_disableTimeStampsByDefault = "disableTimeStampsByDefault";
	public final static String ACON_objectMessageSerializationDefered = "objectMessageSerializationDefered";
	public final static String ACON_useCompression = "useCompression";
	public final static String ACON_connectResponseTimeout = "connectResponseTimeout";
	public final static String ACON_sendAcksAsync = "sendAcksAsync";
	public final static String ACON_nestedMapAndListEnabled = "nestedMapAndListEnabled";
	public final static String ACON_rmIdFromConnectionId = "rmIdFromConnectionId";
	public final static String ACON_watchTopicAdvisories = "watchTopicAdvisories";
	public final static String ACON_useRetroactiveConsumer = "useRetroactiveConsumer";
	/**
	 * Third and last place getLocationAsString looks for the broker location, after
	 * Context.PROVIDER_URL and brokerURL; initParameters rewrites a non-empty value found here
	 * into brokerURL.
	 */
	public final static String ACON_URI = "uri";
	public final static String ACON_optimizeAcknowledge = "optimizeAcknowledge";
	/**
	 * getHostAndPort reads host and port only when no location key yields a URI; both must then be
	 * present, and the port may be a Number or a numeric String such as "61616".
	 */
	public final static String ACON_HOST = "host";
	public final static String ACON_PORT = "port";
	public final static String ACON_checkForDuplicates = "checkForDuplicates";

	/**
	 * ==================================
	 * <p>
	 * configuration name of pooled activemq
	 */
	public final static String APOOL_maxConnections = "maxConnections";
	/**
	 * Pool settings share one property set with the connection keys above and pass through
	 * initParameters the same way, so a single Properties object can carry both.
	 */
	public final static String APOOL_maximumActiveSessionPerConnection = "maximumActiveSessionPerConnection";
	public final static String APOOL_idleTimeout = "idleTimeout";
	public final static String APOOL_expiryTimeout = "expiryTimeout";
	public final static String APOOL_timeBetweenExpirationCheckMillis = "timeBetweenExpirationCheckMillis";
	public final static String APOOL_createConnectionOnStartup = "createConnectionOnStartup";
	public final static String APOOL_useAnonymousProducers = "useAnonymousProducers";
	public final static String APOOL_blockIfSessionPoolIsFullTimeout = "blockIfSessionPoolIsFullTimeout";
	public final static String APOOL_reconnectOnException = "reconnectOnException";

	/**
	 * Default setting
	 */
	public final static String DEFAULT_HOST = "localhost";
	public final static int DEFAULT_PORT = 61616;
	public final static String DEFAULT_SCHEMA = "tcp";
}
