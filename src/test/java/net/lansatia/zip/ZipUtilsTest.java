package net.lansatia.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a Payload tree holding a nested file, a zero-byte file and an empty folder, so the
	 * round trips cover empty entries and folder-only entries.
	 */
	File tree() throws IOException {
		File dir = tmp.newFolder("Payload");
		write(new File(dir, "Demo.app/Info.plist"), "<plist/>");
		write(new File(dir, "Demo.app/Frameworks/lib.dylib"), "module");
		write(new File(dir, "Demo.app/empty.txt"), "");
		new File(dir, "Demo.app/Empty").mkdirs();
		return dir;
	}

	static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Only walks expected, so extra entries in actual go unnoticed; with withEmptyFolders false,
	 * empty folders in expected are not required to exist in actual.
	 */
	static void assertSameTree(File expected, File actual, boolean withEmptyFolders) throws IOException {
		for (File f : expected.listFiles()) {
			File other = new File(actual, f.getName());
			if (f.isDirectory() && (withEmptyFolders || f.list().length > 0)) {
				assertSameTree(f, other, withEmptyFolders);
			} else if (f.isFile()) {
				assertArrayEquals(other.getPath(), Files.readAllBytes(f.toPath()), Files.readAllBytes(other.toPath()));
			}
		}
	}

	@Test
	public void compressDirectoryAndUnzipKeepFilesAndEmptyFolders() throws Exception {
		File dir = tree();
		File zip = new File(tmp.getRoot(), "a.ipa");
		ZipUtils.compressDirectory(dir, zip);
		File out = ZipUtils.unzip(zip, new File(tmp.getRoot(), "out"));
		assertSameTree(dir, out, true);
		assertTrue(new File(out, "Demo.app/Empty").isDirectory());
	}

	@Test
	public void zipDirectoryAndUnzipSequentialKeepFiles() throws Exception {
		File dir = tree();
		File zip = new File(tmp.getRoot(), "b.ipa");
		ZipUtils.zipDirectory(dir, zip);
		File out = new File(tmp.getRoot(), "out");
		ZipUtils.unzipSequential(zip, out);
		// False because this pair is not required to keep empty folders.
		assertSameTree(dir, out, false);
	}

	@Test
	public void entriesPointingOutsideTheTargetAreRefused() throws Exception {
		File zip = new File(tmp.getRoot(), "evil.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("../evil.txt"));
			out.write(1);
		}
		File target = tmp.newFolder("target");
		try {
			ZipUtils.unzip(zip, target);
			fail();
		} catch (ZipOperationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("outside of the target directory"));
		}
		try {
			ZipUtils.unzipSequential(zip, target);
			fail();
		} catch (Exception e) {
			// Compares the exact class, so a subclass of IOException fails here.
			assertEquals(IOException.class, e.getClass());
		}
		// "../evil.txt" would resolve from target to this path in the temporary root.
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}
}
