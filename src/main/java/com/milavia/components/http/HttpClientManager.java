/*
 * Builds a shared OkHttp client and hands it to Fresco's image pipeline together with a
 * size-capped disk cache. getInstance creates the singleton, whose constructor builds the client;
 * on Lollipop and later that client trusts the certificates held in ByteArrayPool's buffers, or
 * the system defaults when there are none. init reads the static client at the moment it runs, so
 * getInstance should come first for the image pipeline to fetch through that client.
 */
package com.milavia.components.http;

import android.content.Context;
import android.os.Build;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.milavia.components.utils.ByteArrayPool;
import com.milavia.components.utils.StoragePaths;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

public class HttpClientManager {
    private HttpClientManager() {
        if (null == client) {
            initClient();
        }
    }

    /**
     * Returns a static instance of the object.
     * (note: this currently only supports creating a single instance)
     *
     * @return - an instance of the object
     */
    public static HttpClientManager getInstance() {
        // Creates the instance lazily on the first call; later calls return the same object.
        if (null == instance) {
            instance = new HttpClientManager();
        }

        return instance;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    private static void initClient() {
        // Before Lollipop the client gets only the 10-second connect timeout and the platform's
        // default TLS setup, with no pooled certificates.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();
            return;
        }

        // Each pooled byte array becomes one certificate stream; a null or empty pool yields an
        // empty list, which later falls back to default trust.
        List<InputStream> cacheList = new ArrayList<>();
        List<byte[]> buffers = ByteArrayPool.getBuffers();
        if (buffers != null && !buffers.isEmpty()) {
            for (byte[] b : buffers) {
                ByteArrayInputStream bais = new ByteArrayInputStream(b);
                cacheList.add(bais);
            }
        }

        final SSLSocketFactory sslSocketFactory = createSslSocketFactory(cacheList);
        // If the socket factory could not be built, client keeps its previous value, which is null
        // on first initialization, so getClient and init then see null.
        if (null != sslSocketFactory) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory)
                    .build();
        }
    }

    private static SSLSocketFactory createSslSocketFactory(List<InputStream> certificates) {
        SSLSocketFactory result = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // Create a KeyStore containing our trusted CAs
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore instead of reading one from a stream.
            keyStore.load(null);
            int index = 0;
            try {
                for (InputStream inputStream : certificates) {
                    // Aliases are "0", "1", and so on in list order; a stream that fails to parse
                    // throws a CertificateException that jumps to the outer catch, making the
                    // method return null.
                    keyStore.setCertificateEntry(Integer.toString(index++), cf.generateCertificate(inputStream));
                    if (null != inputStream) {
                        inputStream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // With no certificates added, passing null makes the factory use the system's default
            // trusted CAs rather than an empty store that would reject every server.
            trustManagerFactory.init(index > 0 ? keyStore : null);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is presented during the handshake.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            result = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void init(Context context) {

        // Images are cached in the image folder under the base dir, capped at 10 MB, shrinking to
        // 5 MB on low disk space and 2 MB on very low disk space.
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPathSupplier(new Supplier<File>() {
                    @Override
                    public File get() {
                        return getFile();
                    }

                    public File getFile() {
                        return new File(StoragePaths.getBaseDir());
                    }
                })
                .setBaseDirectoryName(StoragePaths.getImageFolderName())
                .setMaxCacheSize(10 * ByteConstants.MB).setMaxCacheSizeOnLowDiskSpace(5 * ByteConstants.MB).
                        setMaxCacheSizeOnVeryLowDiskSpace(2 * ByteConstants.MB)
                .build();

        // The fetcher captures client's current value, so the client must already have been built
        // through getInstance for images to use the pooled-certificate setup.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context).setNetworkFetcher
                (new OkHttpNetworkFetcher(client)).setMainDiskCacheConfig(mainDiskCacheConfig).setDownsampleEnabled(true)
                .build();
        Fresco.initialize(context, config);
    }
    public static OkHttpClient client;
    private static HttpClientManager instance;

}
