/*
 * Lists the rows of the "notes" table newest first, each showing the note text and a relative time
 * label. changeDataSet() refills a single shared list in place, so the SimpleAdapter bound to it
 * only needs notifyDataSetChanged(). updateUI() does this and refreshes the title count; it runs
 * from onRestart and after a deletion. Tapping a row opens NewNoteActivity in mode 1 with a
 * 1-based position, and the add button opens it in mode 0. A long press remembers the row and
 * shows the delete confirmation dialog.
 */
package com.quanolor.memorandum.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quanolor.memorandum.SettingActivity;
import com.quanolor.memorandum.SettingPreference;
import com.quanolor.memorandum.database.DBOpenHelper;
import com.quanolor.memorandum.utils.APPContant;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity{

	/**
	 * These are the keys of each row map: ABSTRACT and RELATIVETIME are bound to the item layout's
	 * two text views, and ID is kept only for deletion.
	 */
	private static final String ABSTRACT = "com.quanolor.abstract";
	private static final String RELATIVETIME = "com.quanolor.relativetime";
	private static final String ID = "com.quanolor.id";
	private DBOpenHelper mOpenHelper = null;           //数据助手
	private SimpleAdapter sAdapter = null;
	/**
	 * The adapter holds this same instance, so it must be cleared and refilled, never replaced.
	 */
	private List<Map<String, String>> list = null;
	/**
	 * Set in initThings from the display metrics; it is public and static, so it can be read
	 * without an instance.
	 */
	public static float DENSITY;
	/**
	 * Written by the long-click listener and read by the delete dialog's confirm button to find
	 * the row to remove.
	 */
	private int longClickItemPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// initThings must run first, because initListView needs the list and the helper, and
		// setTitle counts the loaded rows.
		initThings();
		initListView();
		setTitle();
		setListener();
	}

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
		if(SettingPreference.getSp(this).getBoolean(SettingPreference.KEY_HIDE_SETTING_ENTRY,false)){
			// Alpha 0 only hides the button visually; its click listener still opens
			// SettingActivity.
			findViewById(R.id.button_setting).setAlpha(0);
		}else {
			findViewById(R.id.button_setting).setAlpha(1);
		}
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when returning from NewNoteActivity or SettingActivity, so changes made
        // there appear; the first start is covered by onCreate.
        updateUI();
    }

    @Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确定要删除吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ID holds _ID as text; parsing it and joining it back with "" gives the
						// same string for the where argument.
						int id = Integer.valueOf(list.get(longClickItemPosition)
								.get(ID));
						SQLiteDatabase db = mOpenHelper.getWritableDatabase();
						db.delete("notes", "_ID =?",
								new String[]{"" + id});
						// The writable handle is closed before updateUI, which opens its own
						// readable one.
						db.close();
						updateUI();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		return builder.create();
	}

	/**
	 * 初始化,用到了list和mdbhelper
	 */
	private void initThings() {
		mOpenHelper = new DBOpenHelper(this);
		list = new ArrayList<Map<String, String>>();
		DENSITY = getResources().getDisplayMetrics().density;
	}

	private void initListView() {
		changeDataSet();
		ListView listView = findViewById(R.id.listview);
		sAdapter = new SimpleAdapter(this, list,
				R.layout.item, new String[]{ABSTRACT,
				RELATIVETIME}, new int[]{R.id.text_content,
				R.id.text_time});
		listView.setOnItemClickListener(new MyOnItemClickListener());
		listView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
												   View view, int position, long id) {
						longClickItemPosition = position;
						showDialog(0);
						return true;
					}
				});
		// Blocking focus on child views keeps row clicks and long clicks going to the list itself.
		listView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
		listView.setAdapter(sAdapter);
	}

	private void changeDataSet() {
		list.clear();
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("notes", DBOpenHelper.COLUMNS,
				null, null, null, null, "_ID DESC");
		while (cursor.moveToNext()) {
			Map<String, String> data = new HashMap<String, String>();
			data.put(ID,
					cursor.getString(cursor
							.getColumnIndex("_ID")));
			data.put(ABSTRACT, cursor.getString(cursor
					.getColumnIndex("column_note")));
			Date date = new Date(cursor.getLong(cursor
					.getColumnIndex("column_time")));
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			Calendar calendarNow = Calendar.getInstance();
			String tx = null;
			// An earlier year shows yyyy-MM-dd, and an earlier month this year shows MM月dd日. In
			// the current month it shows "yesterday", today's time, a weekday within 7 days, or
			// MM月dd日 for older days.
			if (calendar.get(Calendar.YEAR) < calendarNow.get(Calendar.YEAR)) {
				tx = new SimpleDateFormat("yyyy-MM-dd").format(date);
			} else if (calendar.get(Calendar.MONTH) < calendarNow
					.get(Calendar.MONTH)) {
				tx = new SimpleDateFormat("MM月dd日").format(date);
			} else {
				// Example in the current month: a note from the 14th viewed on the 15th gives a
				// difference of 1 and shows "昨天". One from the 10th gives 5 and shows a weekday
				// name. One from the 3rd gives 12 and shows MM月dd日.
				if (calendarNow.get(Calendar.DAY_OF_YEAR)
						- calendar.get(Calendar.DAY_OF_YEAR) == 1)
					tx = "昨天";
				else if (calendar.get(Calendar.DAY_OF_YEAR) == calendarNow
						.get(Calendar.DAY_OF_YEAR)) {
					tx = new SimpleDateFormat("H:mm").format(date);
				} else if (calendarNow.get(Calendar.DAY_OF_YEAR)
						- calendar.get(Calendar.DAY_OF_YEAR) < 7) {
					// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is used
					// directly as the index.
					tx = APPContant.DAY_OF_WEEKS[calendar.get(Calendar.DAY_OF_WEEK)];
				} else {
					tx = new SimpleDateFormat("MM月dd日").format(date);
				}
			}
			data.put(RELATIVETIME, tx);
			list.add(data);
		}
		// The cursor and the database are closed after each reload, and every reload opens them
		// again.
		cursor.close();
		db.close();
	}
	/**
	 * Sets the title to the number of loaded rows, for example "备忘录(3)" for three notes; it is
	 * only current if called after changeDataSet.
	 */
	private void setTitle() {
		((TextView) findViewById(R.id.main_title)).setText("备忘录(" + list.size()+ ")");
	}
    //监听添加按钮和设置按钮
	private void setListener() {
		findViewById(R.id.button_add)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this,
								NewNoteActivity.class);
						// Mode 0 is sent without a position extra, unlike the item click, which
						// sends mode 1 with one.
						intent.putExtra("com.quanolor.mode", 0);
						startActivity(intent);
					}
				});


		 findViewById(R.id.button_setting).setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View v) {
				 Intent intent = new Intent(MainActivity.this,
						 SettingActivity.class);
				 startActivity(intent);
			 }
		 });
	}

	private void updateUI() {
		changeDataSet();
		sAdapter.notifyDataSetChanged();
		setTitle();
	}

	/**
	 * 设置列表项的点击
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Intent intent = new Intent(MainActivity.this,
					NewNoteActivity.class);
			intent.putExtra("com.quanolor.mode", 1);
			// The offset is position + 1, so the top row (the newest note) sends 1.
			intent.putExtra("com.quanolor.positionoffset", position + 1);
			startActivity(intent);
		}
	}
}
