/*
 * Builds the pieces of the remote API client: a static block creates fixed request header keys
 * that share one ASCII marshaller, and createChannel assembles a transport channel from the
 * endpoint, executors and socket factory. Channel creation first resolves a process-wide provider
 * registry, built lazily once under a class lock, and throws when no provider is available.
 * Further factory methods wrap their arguments into language, timeout, config and response-cache
 * helpers. readFromFile and writeToFile guard file access with a lock on the file's channel and
 * unwind their resources innermost first, rethrowing any failure unchanged.
 */
package com.belrorix.camerakit.internal;

import app.camera.pipeline.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.SSLSocketFactory;

public abstract class RemoteServices {

    public static final Header clientTimezoneHeader;
    public static final Header lcaHeader;
    public static final Header acceptLanguageHeader;
    public static final Header routeTagHeader;
    public static final Header authorizationHeader;
    public static final Header evhHeader;
    public static final Header requestIdHeader;
    public static final Header cacheControlHeader;
    public static final HeaderKeys headers;

    static {
        AsciiMarshaller marshaller = HeaderKeys.asciiMarshaller;
        // Forces the header name class to initialise
        BitSet validChars = HeaderNames.validChars;
        clientTimezoneHeader = new Header("X-Snap-Client-Timezone", marshaller);
        lcaHeader = new Header("SC-LCA-1", marshaller);
        acceptLanguageHeader = new Header("Accept-Language", marshaller);
        routeTagHeader = new Header("X-Snap-Route-Tag", marshaller);
        authorizationHeader = new Header("Authorization", marshaller);
        evhHeader = new Header("x-snap-evh", marshaller);
        requestIdHeader = new Header("X-Request-ID", marshaller);
        cacheControlHeader = new Header("Cache-Control", marshaller);
        headers = new HeaderKeys();
    }

    public static final Header getAuthorizationHeader() {
        return authorizationHeader;
    }

    public static final ManagedChannel createChannel(
            UserAgentInfo userAgent,
            ThreadPoolExecutor transportExecutor,
            ScheduledThreadPoolExecutor computationExecutor,
            SSLSocketFactory sslSocketFactory
    ) {
        Intrinsics.checkNotNullParameter(userAgent, "userAgent");
        Intrinsics.checkNotNullParameter(transportExecutor, "transportExecutor");
        Intrinsics.checkNotNullParameter(computationExecutor, "computationExecutor");
        Intrinsics.checkNotNullParameter(sslSocketFactory, "sslSocketFactory");

        // A missing endpoint host falls back to the built-in default address on port 443.
        String host = userAgent.endpoint.host;
        if (host == null) {
            host = "camera-kit-api.snapar.com:443";
        }

        // Get the channel provider instance
        ChannelProviderRegistry registry;
        // The class-level lock means concurrent first calls build the registry only once; later
        // calls just read the cached instance.
        synchronized (ChannelProviderRegistry.class) {
            if (ChannelProviderRegistry.instance == null) {
                // Find all available providers
                ArrayList<Class<?>> providerClasses = new ArrayList<>();

                try {
                    // Keeps the checked catch below valid
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    // The OkHttp provider is referenced directly, so it is always a candidate; the
                    // Netty providers below are looked up by name and skipped with a FINE log when
                    // absent.
                    providerClasses.add(OkHttpChannelProvider.class);
                } catch (ClassNotFoundException e) {
                    ChannelProviderRegistry.logger.log(Level.FINE, "Unable to find OkHttpChannelProvider", e);
                }

                try {
                    providerClasses.add(Class.forName("io.grpc.netty.NettyChannelProvider"));
                } catch (ClassNotFoundException e) {
                    ChannelProviderRegistry.logger.log(Level.FINE, "Unable to find NettyChannelProvider", e);
                }

                try {
                    providerClasses.add(Class.forName("io.grpc.netty.UdsNettyChannelProvider"));
                } catch (ClassNotFoundException e) {
                    ChannelProviderRegistry.logger.log(Level.FINE, "Unable to find UdsNettyChannelProvider", e);
                }

                // Load providers using the ServiceLoaderUtil
                List<OkHttpChannelProvider> availableProviders = ServiceLoaderUtil.load(
                        OkHttpChannelProvider.class,
                        Collections.unmodifiableList(providerClasses),
                        OkHttpChannelProvider.class.getClassLoader(),
                        new ServiceLoaderPolicy()
                );

                // Every provider the loader returns is registered and initialize runs once, all
                // inside the lock, so no thread sees a half-built registry.
                ChannelProviderRegistry.instance = new ChannelProviderRegistry();
                for (OkHttpChannelProvider current : availableProviders) {
                    ChannelProviderRegistry.logger.fine("Service loader found " + current);
                    ChannelProviderRegistry.instance.register(current);
                }
                ChannelProviderRegistry.instance.initialize();
            }
            registry = ChannelProviderRegistry.instance;
        }
        // getProvider can return null when nothing usable was registered; that surfaces as
        // NoProviderException instead of a null channel.
        OkHttpChannelProvider channelProvider = registry.getProvider();

        if (channelProvider == null) {
            throw new NoProviderException();
        }

        // Create the channel builder
        ChannelBuilder builder = new ChannelBuilder(host);

        // Log client metadata
        Logger3 logger = Logging.logger;
        logger.log("RemoteServices", "Client metadata: \n\u2514-" + userAgent.endpoint + ", \n\u2514-" + userAgent.appInfo);

        // Log user agent
        String userAgentString = userAgent.toString();
        logger.log("RemoteServices", Strings.join("User-Agent: [", userAgentString, ']'));

        // Apply the authority override if present; it must not carry userinfo
        String userinfo = userAgent.endpoint.userinfo;
        if (userinfo != null) {
            TransportBuilder transportBuilder = builder.transportBuilder;
            // The value is parsed as a URI, and the check fails when its authority contains '@'
            // (char 64), the userinfo marker; for example a@host is rejected while host:443
            // passes.
            Checks.checkArgument(userinfo, "Userinfo must not be present on authority: '%s'",
                    Uris.parse(userinfo).getAuthority().indexOf(64) == -1);
            transportBuilder.authorityOverride = userinfo;
        }

        // Set executors and SSL socket factory
        builder.transportExecutor = new ExecutorHolder(transportExecutor);
        builder.computationExecutor = new ExecutorHolder(computationExecutor);
        builder.sslSocketFactory = sslSocketFactory;

        // Set transport security (TLS or plaintext)
        TransportSecurity transportSecurity = builder.transportSecurity = TransportSecurity.TLS;

        // Set user agent
        builder.transportBuilder.userAgent = userAgentString;

        // Set transport security based on endpoint
        if (userAgent.endpoint.plaintext) {
            builder.transportSecurity = TransportSecurity.PLAINTEXT;
        } else {
            builder.transportSecurity = transportSecurity;
        }

        // Set timeout
        builder.transportBuilder.setTimeout(TimeUnit.SECONDS);

        // Set callback executor
        SharedThreadPool executor = SharedThreadPool.INSTANCE;
        if (executor != null) {
            builder.transportBuilder.executorPool = new ExecutorHolder(executor);
        } else {
            builder.transportBuilder.executorPool = TransportBuilder.DEFAULT_EXECUTOR;
        }

        // Set retry policy
        builder.transportBuilder.retryEnabled = true;

        // Build and return the channel
        return builder.transportBuilder.build();
    }

    public static final LanguageHeaderProvider createLanguageHeaderProvider(
            String acceptLanguageHeaderValue,
            ApplicationInfo2 applicationInfo,
            ProcessorContext ge
    ) {
        Intrinsics.checkNotNullParameter(acceptLanguageHeaderValue, "acceptLanguageHeaderValue");
        Intrinsics.checkNotNullParameter(applicationInfo, "applicationInfo");
        // Argument order differs from the parameters: applicationInfo comes first, ge is passed
        // through without a null check, and the current default locale is wrapped when this is
        // called.
        return new LanguageHeaderProvider(
                applicationInfo,
                acceptLanguageHeaderValue,
                ge,
                new LocaleWrapper(DefaultLocale.instance)
        );
    }

    public static final KeySetSource createExcludedKeys(Set set) {
        return new KeySetSource(set);
    }

    public static final TimeoutProvider createTimeout(TimeUnit timeUnit) {
        Intrinsics.checkNotNullParameter(timeUnit, "timeUnit");
        return new TimeoutProvider(new TimeoutValue(timeUnit));
    }

    public static final ConfigAdapter createConfigAdapter(ConfigSource configSource) {
        return new ConfigAdapter(configSource);
    }

    public static ResponseCache createResponseCache(
            TimeUnit unit,
            Set set,
            Set set1,
            Set set2,
            LastModifiedSupplier rd,
            ResponseListener fe
    ) {
        KeyGenerator2 keyGenerator2 = KeyGenerator2.instance;
        EmptyTracker emptyLogger = EmptyTracker.instance;
        EmptyOptions emptyStorage = EmptyOptions.instance;

        // Puts the accept-language and authorization header keys into a set that goes to the cache
        // alongside the three caller sets.
        Set set3 = SetUtils.of(
                new HeaderNames[] {acceptLanguageHeader, authorizationHeader}
        );

        // Only unit, set2 and rd are null-checked, and only after set3 is built; set, set1 and fe
        // may reach the cache as null.
        Intrinsics.checkNotNullParameter(unit, "defaultResponseTtlTimeUnit");
        Intrinsics.checkNotNullParameter(set2, "invalidatedRequestKeys");
        Intrinsics.checkNotNullParameter(rd, "networkTransportProvider");

        // The constant 6 is passed right before the caller's unit, and the key generator, tracker
        // and options come from shared singletons.
        return new ResponseCache(
                new NowFunction(keyGenerator2),
                new ResponseTtlProvider(emptyLogger),
                6L,
                unit,
                emptyStorage,
                set,
                set1,
                set2,
                set3,
                new NetworkTransportAdapter(rd),
                fe
        );
    }

    public static final Object readFromFile(FileStorage storage, File file) {
        try {
            Intrinsics.checkNotNullParameter(storage, "<this>");
            Intrinsics.checkNotNullParameter(file, "file");
            // A missing or zero-length file returns null without opening or locking anything, so
            // an empty file reads as no value.
            if (!file.exists() || file.length() <= 0) {
                return null;
            }
            // The random-access handle supplies the channel that gets locked; the data itself is
            // read through a separate stream on the same file.
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            Object deserialize;
            try {
                FileLock lock = FileLocker.lock(raf.getChannel());
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        deserialize = storage.serializer.deserialize(fileInputStream);
                    } catch (Throwable th) {
                        // Each layer closes its resource with the pending throwable and rethrows
                        // it, so a failure unwinds the stream, then the lock, then the file
                        // handle.
                        ResourceCloser2.close(fileInputStream, th);
                        throw th;
                    }
                    ResourceCloser2.close(fileInputStream, null);
                } catch (Throwable th2) {
                    LockReleaser.release(lock, th2);
                    throw th2;
                }
                LockReleaser.release(lock, null);
            } catch (Throwable th3) {
                ResourceCloser2.close(raf, th3);
                throw th3;
            }
            ResourceCloser2.close(raf, null);
            return deserialize;
        } catch (Throwable thrown) {
            // Lets checked I/O and serializer failures leave this method unchanged without a
            // throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public static final void writeToFile(FileStorage storage, File file, Object obj, LastModifiedSupplier rd) {
        try {
            Intrinsics.checkNotNullParameter(storage, "<this>");
            // Mode rw creates the file when it does not exist, so the lock can be taken before the
            // first write.
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                FileLock lock = FileLocker.lock(raf.getChannel());
                try {
                    // A null value writes nothing and leaves the current content, but the modified
                    // time below is still applied; a non-null value replaces the content, since
                    // FileOutputStream truncates the file.
                    if (obj != null) {
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                            StreamWriter.write(storage.serializer.serialize(obj), fileOutputStream);
                        } catch (Throwable th) {
                            ResourceCloser2.close(fileOutputStream, th);
                            throw th;
                        }
                        ResourceCloser2.close(fileOutputStream, null);
                    }
                    // The supplier yields a Long or null; null keeps the file's current modified
                    // time, and a value is applied as milliseconds since the epoch through
                    // File.setLastModified.
                    Long l = (Long) rd.get();
                    if (l != null) {
                        file.setLastModified(l.longValue());
                    }
                } catch (Throwable th2) {
                    LockReleaser.release(lock, th2);
                    throw th2;
                }
                androidx.fragment.app.y.x(lock);
            } catch (Throwable th3) {
                ResourceCloser2.close(raf, th3);
                throw th3;
            }
            ResourceCloser2.close(raf, null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
