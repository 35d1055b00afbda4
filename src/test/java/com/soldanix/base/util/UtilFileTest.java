/*
 * Checks UtilFile.atEndReadFully on a six-byte file. Asking for 3 gives the last three bytes, and
 * asking for more than the file holds gives the whole file. A path inside a missing folder gives
 * an empty array instead of throwing.
 */
package com.soldanix.base.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class UtilFileTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void theLastBytesOfAFileAreReadAndAFileThatCannotBeOpenedGivesNone() throws Exception {
		File file = temp.newFile();
		Files.write(file.toPath(), new byte[] { 1, 2, 3, 4, 5, 6 });
		assertArrayEquals(new byte[] { 4, 5, 6 }, UtilFile.atEndReadFully(3, file.getPath()));
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6 }, UtilFile.atEndReadFully(10, file.getPath()));
		assertArrayEquals(new byte[0], UtilFile.atEndReadFully(3, new File(temp.getRoot(), "none/file").getPath()));
	}
}
