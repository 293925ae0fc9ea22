package net.lansatia.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.apache.commons.compress.parallel.InputStreamSupplier;

class FileEntrySource implements InputStreamSupplier {
    final File file;

    FileEntrySource(File file) {
        this.file = file;
    }

    @Override
    public InputStream get() {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        }
    }
}
