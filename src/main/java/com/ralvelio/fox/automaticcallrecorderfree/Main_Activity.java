/*
 * Shows the recordings saved on storage as an expandable list grouped by date, and asks for the
 * microphone and phone-state permissions that the recording needs. Each resume starts a background
 * thread that runs FileUtil.loadFileList, then posts onLoadComplete to the UI thread.
 * onLoadComplete reads FileUtil's static header list and item map, so it must run after the load
 * has finished. A new adapter replaces the old one on every resume rather than updating it.
 */
package com.ralvelio.fox.automaticcallrecorderfree;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralvelio.fox.automaticcallrecorderfree.util.FileDetail;
import com.ralvelio.fox.automaticcallrecorderfree.util.FileUtil;
import com.ralvelio.fox.automaticcallrecorderfree.util.LoadListner;

import java.util.HashMap;
import java.util.List;

/**
 * onLoadComplete is called from the runnable that onResume posts once the load is done.
 */
public class Main_Activity extends Activity implements LoadListner {
	private ExpandableListView recordedFileList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_call);
		recordedFileList = findViewById(R.id.recorded_file_list);
		// Without these no call is recorded.
		requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_PHONE_STATE }, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the storage folder off the UI thread, then shows the list on it.
		Thread thread = new Thread() {

			@Override
			public void run() {
				FileUtil.loadFileList();
				// setAdapter touches views, so the result is handed back to the UI thread rather
				// than applied on the loader thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onLoadComplete();
					}
				});
			}
		};
		thread.start();
	}

	@Override
	public void onLoadComplete() {
		// The adapter keeps these two references for its whole life, so group order comes from the
		// header list and each group's rows from the map entry under that header.
		final List<String> header = FileUtil.getHeaderList();
		final HashMap<String, List<FileDetail>> item = FileUtil.getItemList();
		recordedFileList.setAdapter(new BaseExpandableListAdapter() {

			@Override
			public int getGroupCount() {
				return header.size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// A group's rows are found by its header string: the group "2026-12-16" counts the
				// list stored under the key "2026-12-16".
				return item.get(header.get(groupPosition)).size();
			}

			@Override
			public String getGroup(int groupPosition) {
				return header.get(groupPosition);
			}

			@Override
			public FileDetail getChild(int groupPosition, int childPosition) {
				return item.get(header.get(groupPosition)).get(childPosition);
			}

			@Override
			public long getGroupId(int groupPosition) {
				// Ids are plain positions, and hasStableIds returns false, so the list view does
				// not treat them as lasting across a data change.
				return groupPosition;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
					ViewGroup parent) {
				// A null convertView means there is no recycled row to reuse, so the layout is
				// inflated once and then refilled on later calls.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.explandable_list_header, parent, false);
				}
				((TextView) convertView.findViewById(R.id.txt_header)).setText(getGroup(groupPosition));
				return convertView;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
					View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.expandable_list_subitem, parent, false);
				}
				FileDetail detail = getChild(groupPosition, childPosition);
				((TextView) convertView.findViewById(R.id.txt_name)).setText(detail.getName());
				((TextView) convertView.findViewById(R.id.txt_datetime)).setText(detail.getTime());
				return convertView;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}
		});
	}
}
