/*
 * Drives the notes list under Robolectric. Each test reaches MainActivity through StartTest's
 * consent flow, seeds or reads the notes table through its own DBOpenHelper connection, and checks
 * the list's rows and title. Row texts come from asking the adapter for each row view. After
 * NewNoteActivity or SettingActivity changes something, the test cycles the list through pause,
 * stop, restart and resume so that it reloads, as returning to it would.
 */
package com.quanolor.memorandum.activity;

import static com.quanolor.memorandum.activity.StartTest.assertDocument;
import static com.quanolor.memorandum.activity.StartTest.next;
import static com.quanolor.memorandum.activity.StartTest.startNotesList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanolor.memorandum.SettingActivity;
import com.quanolor.memorandum.database.DBOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Each call opens a connection to the same database file the app uses, since both go through
     * DBOpenHelper with the application context.
     */
    private static SQLiteDatabase db() {
        return new DBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    private static void insert(String note, long time) {
        ContentValues values = new ContentValues();
        values.put("column_note", note);
        values.put("column_time", time);
        db().insert("notes", null, values);
    }

    /**
     * Reads notes in _ID ascending (insertion) order, the reverse of the list, so the table and
     * the screen are checked separately.
     */
    private static List<String> notesInTable() {
        List<String> notes = new ArrayList<String>();
        Cursor cursor = db().rawQuery("select column_note from notes order by _ID", null);
        while (cursor.moveToNext()) {
            notes.add(cursor.getString(0));
        }
        cursor.close();
        return notes;
    }

    /** The texts that the list's rows show in the given view, top row first. */
    private static List<String> rows(ActivityController<MainActivity> main, int textId) {
        ListView listView = (ListView) main.get().findViewById(R.id.listview);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < listView.getCount(); i++) {
            // getView with a null convertView inflates a new row for every position, so rows off
            // screen are read too.
            View row = listView.getAdapter().getView(i, null, listView);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static String title(ActivityController<MainActivity> main) {
        return ((TextView) main.get().findViewById(R.id.main_title)).getText().toString();
    }

    /**
     * Subtracts whole calendar days from now and keeps the time of day; 0 gives the current
     * moment.
     */
    private static long daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTimeInMillis();
    }

    /**
     * Long-presses the row at position, answers the dialog that opens with the given button, then
     * idles the main looper so work posted to the main thread runs before the test checks.
     */
    private static void longPressAndAnswer(ActivityController<MainActivity> main, int position, int button) {
        ListView listView = (ListView) main.get().findViewById(R.id.listview);
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, position, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the opened note, saves, and goes back to the list. */
    private static void typeAndSave(ActivityController<MainActivity> main, NewNoteActivity note, String text) {
        ((EditText) note.findViewById(R.id.edit_note)).setText(text);
        note.findViewById(R.id.button_save).performClick();
        // Saving must finish the editor; the list then has to come back to the front to show the
        // change.
        assertTrue(note.isFinishing());
        main.pause().stop().restart().resume();
    }

    @Test
    public void listShowsNotesNewestFirstWithTheirCount() throws Exception {
        insert("买菜", daysAgo(0));
        insert("开会", daysAgo(0));
        ActivityController<MainActivity> main = startNotesList();
        // The title carries the number of notes in brackets.
        assertEquals("备忘录(2)", title(main));
        assertEquals(Arrays.asList("开会", "买菜"), rows(main, R.id.text_content));
    }

    @Test
    public void timeIsRelativeToToday() throws Exception {
        Calendar now = Calendar.getInstance();
        int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
        List<String> expected = new ArrayList<String>();
        // Only the days that exist in this month and year are tried.
        long[] times = {daysAgo(400), now.get(Calendar.MONTH) > 0 ? daysAgo(dayOfMonth) : 0,
                dayOfMonth > 7 ? daysAgo(7) : 0, dayOfMonth > 3 ? daysAgo(3) : 0,
                dayOfMonth > 1 ? daysAgo(1) : 0, daysAgo(0)};
        // Formats pair with times by index: over a year ago shows the full date; last month's
        // final day and 7 days ago show month and day; 3 days ago shows the weekday; 1 day ago
        // shows 昨天; today shows the time. For example, on the 5th of any month but January, slot 7
        // is 0 and skipped, so five rows are expected.
        String[] formats = {"yyyy-MM-dd", "MM月dd日", "MM月dd日", "EEEE", "'昨天'", "H:mm"};
        for (int i = 0; i < times.length; i++) {
            if (times[i] != 0) {
                insert("note", times[i]);
                expected.add(new SimpleDateFormat(formats[i], Locale.CHINA).format(times[i]));
            }
        }
        // Notes were inserted oldest first while rows list newest first, hence the reverse.
        Collections.reverse(expected);
        assertEquals(expected, rows(startNotesList(), R.id.text_time));
    }

    @Test
    public void longPressDeletesOnlyWhenConfirmed() throws Exception {
        insert("旧的", daysAgo(0));
        insert("新的", daysAgo(0));
        ActivityController<MainActivity> main = startNotesList();
        // Cancelling on row 0 (the newer note, 新的) must leave both notes in the table.
        longPressAndAnswer(main, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("旧的", "新的"), notesInTable());
        // Row 1 is the older note, 旧的; confirming removes it from the table, the rows and the
        // count.
        longPressAndAnswer(main, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("新的"), notesInTable());
        assertEquals(Arrays.asList("新的"), rows(main, R.id.text_content));
        assertEquals("备忘录(1)", title(main));
    }

    @Test
    public void addButtonSavesNewNotesOnTop() throws Exception {
        ActivityController<MainActivity> main = startNotesList();
        // Each add opens an editor without a mode extra, so saving inserts, and the second note
        // lands on top.
        main.get().findViewById(R.id.button_add).performClick();
        typeAndSave(main, next(main.get(), NewNoteActivity.class).get(), "买菜");
        main.get().findViewById(R.id.button_add).performClick();
        typeAndSave(main, next(main.get(), NewNoteActivity.class).get(), "开会");
        assertEquals(Arrays.asList("开会", "买菜"), rows(main, R.id.text_content));
        assertEquals("备忘录(2)", title(main));
    }

    @Test
    public void tappingARowEditsThatNote() throws Exception {
        insert("买菜", daysAgo(3));
        insert("开会", daysAgo(3));
        ActivityController<MainActivity> main = startNotesList();
        ((ListView) main.get().findViewById(R.id.listview)).performItemClick(null, 1, 0);
        // Row 1 of the newest-first list is the first inserted note, 买菜, which the editor must
        // load.
        NewNoteActivity note = next(main.get(), NewNoteActivity.class).get();
        assertEquals("买菜", ((EditText) note.findViewById(R.id.edit_note)).getText().toString());
        typeAndSave(main, note, "买菜和水果");
        // Editing updates that row in place instead of inserting, so the table order by _ID is
        // unchanged.
        assertEquals(Arrays.asList("买菜和水果", "开会"), notesInTable());
        // The list orders by _ID, not by time, so the edited note stays in the second row.
        assertEquals(Arrays.asList("开会", "买菜和水果"), rows(main, R.id.text_content));
        // save stamped the current time, so that row now shows today's H:mm instead of a weekday.
        assertTrue(rows(main, R.id.text_time).get(1).matches("\\d+:\\d\\d"));
    }

    @Test
    public void settingsSwitchHidesTheButtonThatStillOpensSettings() throws Exception {
        ActivityController<MainActivity> main = startNotesList();
        View button = main.get().findViewById(R.id.button_setting);
        button.performClick();
        SettingActivity setting = next(main.get(), SettingActivity.class).get();
        ((SwitchCompat) setting.findViewById(R.id.setting_switch)).setChecked(true);
        // Turning the switch on shows a toast saying where the page can still be opened from.
        assertEquals("隐藏后可通过点击主页左上角进入本页面", ShadowToast.getTextOfLatestToast());
        main.pause().stop().restart().resume();
        // Back on the list, the button is fully transparent, yet clicking it must still open
        // SettingActivity.
        assertEquals(0f, button.getAlpha(), 0f);
        button.performClick();
        next(main.get(), SettingActivity.class);
    }

    @Test
    public void settingsOpenAgreementAndPrivacyPages() throws Exception {
        ActivityController<MainActivity> main = startNotesList();
        main.get().findViewById(R.id.button_setting).performClick();
        SettingActivity setting = next(main.get(), SettingActivity.class).get();
        setting.findViewById(R.id.user_agreement).performClick();
        assertDocument(setting, "用户协议", "user_agreement.html");
        setting.findViewById(R.id.privacy_policy).performClick();
        assertDocument(setting, "隐私政策", "privacy_policy.html");
    }
}
