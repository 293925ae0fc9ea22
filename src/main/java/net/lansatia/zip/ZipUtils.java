/*
 * Builds zip archives from directories and extracts them again, in parallel or sequential forms.
 * compressDirectory deflates files on a thread pool through Commons Compress's scatter creator and
 * writes empty directories straight to the output; unzip hands each non-empty file entry of a
 * random-access ZipFile to a pool task; unzipSequential and zipDirectory stream one entry at a
 * time on the calling thread. Both extractors build target paths the same way and pass each
 * through ensureInsideDirectory before touching the disk.
 */
package net.lansatia.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Enumeration;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import net.lansatia.model.ActivateUrls;
import org.apache.commons.compress.archivers.zip.ParallelScatterZipCreator;
import org.apache.commons.compress.archivers.zip.ScatterZipOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.log4j.Logger;

public class ZipUtils {
    static Logger log = Logger.getLogger(ZipUtils.class);

    /*
     * Compress a directory into zip file by directory include info as zip file
     * entry.
     * 
     * @param from directory to be zip
     * 
     * @param toFile target zip file
     */
    public static void compressDirectory(File from, File toFile)
            throws ZipOperationException {
        compressDirectory(from, toFile, 0);
    }

    /**
     * A thread count of 0 or less sizes the pool to the available processors, so thread 0 on an
     * 8-core machine gives 8 workers.
     */
    public static void compressDirectory(File from, File toFile, int thread)
            throws ZipOperationException {
        if (toFile.exists()) {
            FileUtils.deleteQuietly(toFile);
        }
        TempBackingStoreSupplier scatterSupplier = new TempBackingStoreSupplier();
        ExecutorService executorService = Executors
                .newFixedThreadPool(thread > 0 ? thread : Runtime.getRuntime()
                        .availableProcessors());
        ParallelScatterZipCreator zipCreator = new ParallelScatterZipCreator(
                executorService, scatterSupplier);

        File scatterOutputFile = null;
        try {
            scatterOutputFile = File.createTempFile("kxsignzip", "tmp");
        } catch (Exception e) {
            throw new ZipOperationException("Not able to create temp file "
                    + e.getMessage());
        }
        if (!scatterOutputFile.exists()) {
            try {
                scatterOutputFile.createNewFile();
            } catch (IOException e) {
                throw new ZipOperationException("Not able to create file "
                        + scatterOutputFile + " " + e.getMessage());
            }
        }

        ScatterZipOutputStream dirTreeZipStore = null;
        ZipArchiveOutputStream outputStream = null;
        try {
            dirTreeZipStore = ScatterZipOutputStream
                    .fileBased(scatterOutputFile);
            // Both files and directories are listed, including the root, so empty directories can
            // be recorded as entries.
            Collection allFiles = FileUtils.listFilesAndDirs(from,
                    TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
            outputStream = new ZipArchiveOutputStream(toFile);
            outputStream.setEncoding(StandardCharsets.UTF_8.name());
            for (Object included : allFiles) {
                File file = (File) included;
                String relative = ActivateUrls.getRelativePath(
                        from, file);
                // Entries for which no relative path is produced are skipped.
                if (relative == null || relative.isEmpty()) {
                    continue;
                }

                // Non-empty directories get no entry of their own because the paths of their files
                // already imply them; only empty directories are stored.
                if (file.isDirectory() && file.list().length > 0) {
                    continue;
                }

                if (file.isFile() && !file.exists()) {
                    continue;
                }
                ZipArchiveEntry archiveEntry = (ZipArchiveEntry) outputStream
                        .createArchiveEntry(file, relative);
                // Files are queued for deflate compression on the pool, while directory entries
                // carry no data and are put directly into the output stream.
                if (file.isFile()) {
                    archiveEntry.setMethod(ZipArchiveOutputStream.DEFLATED);
                    zipCreator.addArchiveEntry(archiveEntry,
                            new FileEntrySource(file));
                } else {
                    outputStream.putArchiveEntry(archiveEntry);
                }
            }
            // The scatter store is written to the output and closed before the compressed file
            // entries, and finish must come after all writes because it completes the archive.
            dirTreeZipStore.writeTo(outputStream);
            dirTreeZipStore.close();

            zipCreator.writeTo(outputStream);
            outputStream.finish();
            outputStream.close();
            executorService.awaitTermination(Integer.MAX_VALUE,
                    TimeUnit.SECONDS);
        } catch (IOException | ExecutionException | InterruptedException e) {
            // On failure the pool is stopped and both streams are closed before the cause is
            // wrapped; only its message is carried into the ZipOperationException.
            if (!executorService.isShutdown()) {
                executorService.shutdown();
            }
            try {
                if (dirTreeZipStore != null) {
                    dirTreeZipStore.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            throw new ZipOperationException("Create zip file fail "
                    + e.getMessage());
        }
    }

    /**
     * Unzip file with multiple thread
     */
    public static File unzip(File from, File toDirectory)
            throws ZipOperationException {
        unzip(from, toDirectory, 0);
        return toDirectory;
    }

    /**
     * Uses the same pool sizing as compressDirectory: a thread count of 0 or less means one worker
     * per available processor.
     */
    public static File unzip(File from, File toDirectory, int thread)
            throws ZipOperationException {
        if (!toDirectory.exists()) {
            toDirectory.mkdirs();
        }

        ExecutorService executorService = Executors
                .newFixedThreadPool(thread > 0 ? thread : Runtime.getRuntime()
                        .availableProcessors());

        ZipFile archive = null;
        try {
            archive = new ZipFile(from);
            Enumeration entries = archive.getEntries();
            while (entries.hasMoreElements()) {
                ZipArchiveEntry entry = (ZipArchiveEntry) entries.nextElement();
                if (entry == null) {
                    continue;
                }
                String fileName = entry.getName();

                // On Windows the characters : ? * < > | are replaced by underscores, so an entry
                // named "a:b?.txt" is written as "a_b_.txt".
                if (System.getProperty("os.name").startsWith("Windows")) {
                    fileName = fileName.replace(":", "_").replace("?", "_")
                            .replace("*", "_").replace("<", "_")
                            .replace(">", "_").replace("|", "_");
                }

                File targetFile = new File(toDirectory, fileName);
                // Runs before any directory or file is created, so an entry that resolves outside
                // the target directory aborts extraction.
                ensureInsideDirectory(toDirectory, targetFile);

                // Directory entries are created on this thread and need no task; a failed mkdirs
                // is only logged and extraction goes on.
                if (entry.isDirectory()) {
                    if (!targetFile.isDirectory()) {
                        boolean mkdirs = targetFile.mkdirs();
                        if (!mkdirs) {
                            log.error(targetFile.getName()
                                    + " mkdirs fail when unzip ");
                        }
                    }
                    continue;
                }

                // Parent directories are created here, before the task is submitted, so workers
                // only have to write file content.
                File parentFile = targetFile.getParentFile();
                if (!parentFile.isDirectory()) {
                    boolean mkdirs = parentFile.mkdirs();
                    if (!mkdirs) {
                        log.error(targetFile.getName()
                                + " mkdirs fail when unzip");
                    }
                }

                if (targetFile.exists()) {
                    FileUtils.deleteQuietly(targetFile);
                }
                // An empty entry becomes an empty file right away without using a pool task.
                if (entry.getSize() == 0) {
                    targetFile.createNewFile();
                    continue;
                }

                EntryExtractor entryExtractor = new EntryExtractor(targetFile,
                        archive, entry);
                executorService.execute(entryExtractor);
            }

            // The archive is shared by all extraction tasks, so it is closed only after shutdown
            // and awaitTermination have waited for every task.
            executorService.shutdown();
            executorService.awaitTermination(Integer.MAX_VALUE,
                    TimeUnit.SECONDS);
            archive.close();
            return toDirectory;
        } catch (IOException | InterruptedException e) {
            if (!executorService.isShutdown()) {
                executorService.shutdown();
            }
            try {
                if (archive != null) {
                    archive.close();
                }
            } catch (IOException e1) {

            }
            // Close failures during cleanup are ignored so that the original error is the one
            // reported.
            throw new ZipOperationException("create zip file fail "
                    + e.getMessage());
        }
    }

    /**
     * unzip zip all file to directory
     */
    @SneakyThrows
    public static void unzipSequential(File file, File toDirectory) {
        if (!toDirectory.exists()) {
            toDirectory.mkdirs();
        }
        try (ZipArchiveInputStream archive = new ZipArchiveInputStream(
                new FileInputStream(file), StandardCharsets.UTF_8.name())) {
            ZipArchiveEntry entry = null;
            while ((entry = (ZipArchiveEntry) archive.getNextEntry()) != null) {
                // Entries whose data the stream cannot read are skipped instead of stopping the
                // whole extraction.
                if (!archive.canReadEntryData(entry)) {
                    continue;
                }
                String fileName = entry.getName();

                if (System.getProperty("os.name").startsWith("Windows")) {
                    fileName = fileName.replace(":", "_").replace("?", "_")
                            .replace("*", "_").replace("<", "_")
                            .replace(">", "_").replace("|", "_");
                }

                File targetFile = new File(toDirectory, fileName);
                ensureInsideDirectory(toDirectory, targetFile);
                if (entry.isDirectory()) {
                    if (!targetFile.isDirectory()) {
                        boolean mkdirs = targetFile.mkdirs();
                        if (!mkdirs) {
                            throw new IOException(
                                    "failed to create directory " + targetFile);
                        }
                    }
                    continue;
                }

                File parentFile = targetFile.getParentFile();
                if (!parentFile.isDirectory()) {
                    boolean mkdirs = parentFile.mkdirs();
                    if (!mkdirs) {
                        throw new IOException(
                                "failed to create directory " + parentFile);
                    }
                }

                if (targetFile.exists()) {
                    FileUtils.deleteQuietly(targetFile);
                }

                try (OutputStream out = new FileOutputStream(targetFile)) {
                    // The archive stream yields only the current entry's bytes, so this copy stops
                    // at the entry's end and the next getNextEntry moves on.
                    IOUtils.copy(archive, out);
                }
            }
        }
    }

    /**
     * Throws unless target resolves to directory itself or to a path below it. Canonical paths
     * resolve ".." and symbolic links, so with base "/out" an entry "../etc/x" becomes "/etc/x"
     * and is rejected. The separator is appended so a sibling such as "/out2/x" does not pass the
     * prefix test; a base already ending in a separator, such as a root, is used unchanged.
     */
    private static void ensureInsideDirectory(File directory, File target)
            throws IOException {
        String base = directory.getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base
                + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("entry is outside of the target directory: "
                    + target);
        }
    }

    @SneakyThrows
    public static void zipDirectory(File fromDir, File toFile) {
        if (toFile.exists()) {
            FileUtils.deleteQuietly(toFile);
        }
        // Only regular files are listed, so empty directories are not stored in this archive.
        Collection files = FileUtils.listFiles(fromDir, TrueFileFilter.INSTANCE,
                TrueFileFilter.INSTANCE);
        try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(toFile)) {
            out.setEncoding(StandardCharsets.UTF_8.name());
            for (Object included : files) {
                File file = (File) included;
                if (!file.isFile()) {
                    continue;
                }

                // The entry name is the absolute path with the source directory's path removed, so
                // fromDir "/data/in" and file "/data/in/sub/a.txt" give "/sub/a.txt", then
                // "sub/a.txt" after the leading slash is dropped.
                String rp = file.getAbsolutePath().replace(
                        fromDir.getAbsolutePath(), "");
                if (rp.isEmpty()) {
                    continue;
                }

                // Backslashes become forward slashes so names built from Windows paths use the zip
                // separator.
                rp = rp.replace("\\", "/");
                if (rp.startsWith("/")) {
                    rp = rp.substring(1);
                }
                // Each entry must be put, filled and closed in that order before the next one
                // starts.
                out.putArchiveEntry(out.createArchiveEntry(file, rp));
                try (InputStream input = new FileInputStream(file)) {
                    IOUtils.copy(input, out);
                }
                out.closeArchiveEntry();
            }
            out.finish();
            out.close();
        }
    }
}
