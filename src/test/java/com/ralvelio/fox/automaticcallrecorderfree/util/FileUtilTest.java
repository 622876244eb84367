/*
 * Checks FileUtil.loadFileList against a temporary folder: headers come out in text order, each
 * file lands under its own date with its name and time split out, files that are not recordings
 * are skipped, and a missing folder is created.
 */
package com.ralvelio.fox.automaticcallrecorderfree.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the recordings list rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void headersSortAsTextAndEachFileGoesUnderItsOwnDate() throws Exception {
		Util.STORAGE_PATH = tmp.getRoot() + "/";
		// The dates are out of order and span three years. In yyyy-MM-dd form, text order matches
		// calendar order.
		String[] dates = { "2026-12-09", "2025-01-31", "2026-12-10", "2026-01-02", "2024-07-15", "2026-11-30" };
		for (int i = 0; i < dates.length; i++) {
			// For example, i = 1 gives "5550001_2025-01-31_08-00-01.mp3".
			new File(Util.STORAGE_PATH, "555000" + i + "_" + dates[i] + "_08-00-0" + i + ".mp3").createNewFile();
		}
		// Files that are not recordings are left off the list.
		new File(Util.STORAGE_PATH, ".nomedia").createNewFile();
		new File(Util.STORAGE_PATH, "notes").createNewFile();
		FileUtil.loadFileList();

		assertEquals(Arrays.asList("2024-07-15", "2025-01-31", "2026-01-02", "2026-11-30", "2026-12-09", "2026-12-10"),
				FileUtil.getHeaderList());
		for (int i = 0; i < dates.length; i++) {
			FileDetail only = FileUtil.getItemList().get(dates[i]).get(0);
			assertEquals(1, FileUtil.getItemList().get(dates[i]).size());
			assertEquals("555000" + i, only.getName());
			assertEquals("08-00-0" + i, only.getTime());
		}
	}

	@Test
	public void aMissingFolderIsMade() {
		// Three levels are missing here, so loadFileList must create the whole path.
		Util.STORAGE_PATH = tmp.getRoot() + "/not/yet/there/";
		FileUtil.loadFileList();
		assertTrue(new File(Util.STORAGE_PATH).isDirectory());
	}
}
