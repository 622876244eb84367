package com.ralvelio.fox.automaticcallrecorderfree.util;

/**
 * One recording, as its file name gives it: number_date_time.
 */
public class FileDetail {
	private String name;
	private String date;
	private String time;

	public FileDetail(String name, String date, String time) {
		this.name = name;
		this.date = date;
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}
}
