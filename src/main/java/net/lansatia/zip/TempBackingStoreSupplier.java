/*
 * Gives the parallel zip creator a new file-backed scatter store for each request, each in a
 * freshly created temporary file. The atomic counter gives every call its own suffix, even when
 * called from concurrent threads.
 */
package net.lansatia.zip;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.compress.parallel.FileBasedScatterGatherBackingStore;
import org.apache.commons.compress.parallel.ScatterGatherBackingStore;
import org.apache.commons.compress.parallel.ScatterGatherBackingStoreSupplier;

class TempBackingStoreSupplier implements ScatterGatherBackingStoreSupplier {
    final AtomicInteger storeNum = new AtomicInteger(0);

    @Override
    public ScatterGatherBackingStore get() throws IOException {
        File tempFile = null;

        try {
            // The suffix is "n" plus the next counter value, so the first call uses "n1" and the
            // second "n2"; a creation failure is rethrown as IOException that keeps the cause.
            tempFile = File.createTempFile("kxsign", "n"
                    + storeNum.incrementAndGet());
        } catch (Exception e) {
            throw new IOException("Not able to create temp file "
                    + e.getMessage(), e);
        }

        if (!tempFile.exists()) {
            tempFile.createNewFile();
        }

        return new FileBasedScatterGatherBackingStore(tempFile);
    }
}
