package com.quanolor.memorandum.utils;

public class APPContant {
	/**
	 * Indexed directly by Calendar.DAY_OF_WEEK, 1 (Sunday) to 7; index 0 is unused.
	 */
	public static final String[] DAY_OF_WEEKS = {"", "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六"};
}
