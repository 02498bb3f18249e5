/*
 * Opens readers and writers for keyed blobs in an LRU disk cache. Each open converts the key with
 * CacheKeys.toKey and acquires a pair from the cache provider, whose first element is the cache
 * and whose second is a closeable handle. The pair then either goes to the returned BlobReader or
 * BlobWriter, or its handle is closed and null is returned.
 */
package com.belrorix.camerakit.internal;

import java.io.Closeable;
import java.io.IOException;

public final class DiskLruCacheBlobStore {

    public final DiskCacheProvider diskCache;

    public DiskLruCacheBlobStore(DiskCacheProvider diskCache) {
        this.diskCache = diskCache;
    }

    /**
     * Returns null when the cache has no entry for the key or an IOException occurs. On success
     * the pair is passed to the BlobReader and is not closed here.
     */
    public final BlobReader openReader(String key) throws IOException {
        ValuePair pair = null;
        try {
            String cacheKey = CacheKeys.toKey(key);
            pair = diskCache.acquire();
            CacheSnapshot cacheObject = ((LruDiskCache) pair.first).read(cacheKey);
            if (cacheObject != null) {
                return new BlobReader(pair, cacheObject, cacheKey);
            }
            // Reads the log tag before the handle is closed.
            String TAG = BlobStoreLog.TAG;
            ((Closeable) pair.second).close();
        } catch (IOException e) {
            Log2.INSTANCE.error("DiskLruCacheBlobStore", e, "Failed to open Reader for key [" + key + ']');
            // pair is still null if key conversion or acquire failed, so no handle was opened. A
            // failure while closing here is not caught and leaves the method as an IOException.
            if (pair != null) {
                String TAG = BlobStoreLog.TAG;
                ((Closeable) pair.second).close();
            }
        }
        return null;
    }

    /**
     * Follows the same flow as openReader. A null editor from edit, or an IOException, gives a
     * null result.
     */
    public final BlobWriter openWriter(String key) throws IOException {
        ValuePair pair = null;
        try {
            String cacheKey = CacheKeys.toKey(key);
            pair = diskCache.acquire();
            CacheEditor cacheObject = ((LruDiskCache) pair.first).edit(cacheKey);
            if (cacheObject != null) {
                return new BlobWriter(pair, cacheObject, cacheKey);
            }
            String TAG = BlobStoreLog.TAG;
            ((Closeable) pair.second).close();
        } catch (IOException e) {
            Log2.INSTANCE.error("DiskLruCacheBlobStore", e, "Failed to open Writer for key [" + key + ']');
            if (pair != null) {
                String TAG = BlobStoreLog.TAG;
                ((Closeable) pair.second).close();
            }
        }
        return null;
    }
}
