/*
 * Creates or edits one row of the notes table. In mode 1, onCreate reads the row at the given
 * position of the newest-first list, keeps its _ID in id and shows its text. The save button then
 * calls save and finishes. save writes the text with the current time in ms: it inserts a row when
 * id is still null and updates the loaded row otherwise, so id is the only state linking the two
 * steps.
 */
package com.quanolor.memorandum.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quanolor.memorandum.database.DBOpenHelper;

/**
 * Writes a new note (mode 0), or edits the note at the one-based positionoffset of MainActivity's
 * _ID DESC list (mode 1).
 */
public class NewNoteActivity extends Activity {

	private DBOpenHelper mOpenHelper = null;
	private EditText editText;
	private String id = null;           //mode 1: 被编辑的_ID

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_note);
		mOpenHelper = new DBOpenHelper(this);
		editText = findViewById(R.id.edit_note);
		if (getIntent().getIntExtra("com.quanolor.mode", 0) == 1) {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			Cursor cursor = db.query("notes", DBOpenHelper.COLUMNS,
					null, null, null, null, "_ID DESC");
			// The query sorts by _ID descending, so the one-based positionoffset 1 maps to cursor
			// index 0 (the newest note) and 2 maps to index 1.
			cursor.moveToPosition(getIntent().getIntExtra("com.quanolor.positionoffset", 1) - 1);
			id = cursor.getString(cursor.getColumnIndex("_ID"));
			editText.setText(cursor.getString(cursor.getColumnIndex("column_note")));
			cursor.close();
			db.close();
		}
		findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
				finish();
			}
		});
	}

	private void save() {
		ContentValues values = new ContentValues();
		values.put("column_note", editText.getText().toString());
		// The time is reset on every save, so an edited note shows as changed now.
		values.put("column_time", System.currentTimeMillis());
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (id == null) {
			db.insert("notes", null, values);
		} else {
			db.update("notes", values, "_ID =?", new String[]{id});
		}
		db.close();
	}
}
