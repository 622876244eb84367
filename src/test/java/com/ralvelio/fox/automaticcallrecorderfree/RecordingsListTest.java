/*
 * Fills a temporary CallRecorder folder with empty files named like recordings, opens
 * Main_Activity and waits for its background load to install the adapter. It then reads the group
 * and child rows from that adapter and compares them with the names and dates encoded in the file
 * names.
 */
package com.ralvelio.fox.automaticcallrecorderfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralvelio.fox.automaticcallrecorderfree.util.Util;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordingsListTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void pointStorageAtTmp() {
		Util.STORAGE_PATH = tmp.getRoot() + "/CallRecorder/";
		// The folder must exist before the test can create files in it.
		new File(Util.STORAGE_PATH).mkdirs();
	}

	@Test
	public void mainScreenShowsRecordingsGroupedByDate() throws Exception {
		// Four files over two dates should give two groups, with two rows each.
		for (String name : new String[] { "5551234_2026-12-17_10-00-00.mp3", "5559876_2026-12-17_11-30-05.mp3",
				"5551234_2026-12-16_09-15-00.mp3", "Unknown_2026-12-16_20-45-10.mp3" }) {
			new File(Util.STORAGE_PATH, name).createNewFile();
		}
		ExpandableListView list = showMainScreen();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();

		assertEquals(2, adapter.getGroupCount());
		// Passing a null convertView makes the adapter inflate a fresh row to read the text from.
		assertEquals("2026-12-16", text(adapter.getGroupView(0, false, null, list), R.id.txt_header));
		assertEquals("2026-12-17", text(adapter.getGroupView(1, false, null, list), R.id.txt_header));
		// Rows are compared as sets, because the order within a group is not part of what is
		// checked.
		assertEquals(new HashSet<String>(Arrays.asList("5551234 09-15-00", "Unknown 20-45-10")), children(list, 0));
		assertEquals(new HashSet<String>(Arrays.asList("5551234 10-00-00", "5559876 11-30-05")), children(list, 1));
	}

	@Test
	public void emptyFolderShowsAnEmptyList() throws Exception {
		// An empty folder still installs an adapter, just with no groups.
		assertEquals(0, showMainScreen().getExpandableListAdapter().getGroupCount());
	}

	private static ExpandableListView showMainScreen() throws InterruptedException {
		Main_Activity activity = Robolectric.buildActivity(Main_Activity.class).setup().get();
		ExpandableListView list = activity.findViewById(R.id.recorded_file_list);
		long deadline = System.currentTimeMillis() + 10000;
		// The adapter stays null until the loader thread posts onLoadComplete. Each pass sleeps
		// and then idles the main looper to run that posted work, giving up after 10 s so that the
		// assertNotNull fails instead of the test hanging.
		while (list.getExpandableListAdapter() == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(list.getExpandableListAdapter());
		return list;
	}

	private static Set<String> children(ExpandableListView list, int group) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < adapter.getChildrenCount(group); i++) {
			View row = adapter.getChildView(group, i, false, null, list);
			// Each row becomes "name time", such as "5551234 09-15-00".
			shown.add(text(row, R.id.txt_name) + " " + text(row, R.id.txt_datetime));
		}
		return shown;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
