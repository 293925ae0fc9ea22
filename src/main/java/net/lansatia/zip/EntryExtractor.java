package net.lansatia.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.IOUtils;

class EntryExtractor implements Runnable {
    final File targetFile;
    final ZipFile archive;
    final ZipArchiveEntry entry;

    EntryExtractor(File targetFile, ZipFile archive, ZipArchiveEntry entry) {
        this.targetFile = targetFile;
        this.archive = archive;
        this.entry = entry;
    }

    @Override
    public void run() {
        try (InputStream in = archive.getInputStream(entry);
                OutputStream out = new FileOutputStream(targetFile)) {
            IOUtils.copy(in, out);
        } catch (IOException e) {
            ZipUtils.log.error(entry.getName() + " unzip fail " + e.getMessage());
        }
    }
}
