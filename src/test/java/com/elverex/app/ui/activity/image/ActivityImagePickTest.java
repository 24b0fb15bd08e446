/*
 * Tests the image picker against a media store backed by an in-memory SQLite table. Before each
 * test, four images are inserted. The grid shows a camera tile plus the three images that are
 * counted, because the GIF row is left out of "3张". The tests cover picking several images across
 * folders, single-select behaviour, the empty-selection message, and a camera capture that
 * survives activity recreation. Cells are read by forcing a full-screen layout, so views exist for
 * each position before a checkbox is set.
 */
package com.elverex.app.ui.activity.image;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityImagePickTest extends JobTestBase {

	/** The device's media store: one table of images, queried as the platform's provider is. */
	public static class Media extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, so each test starts from the rows inserted
			// in mediaStore.
			db = SQLiteDatabase.create(null);
			db.execSQL("create table images (_id integer primary key, _data text, mime_type text, date_modified integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI is ignored, so every query reads the one images table with the caller's
			// projection, filter and sort order.
			return db.query("images", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the given URI with the new row id appended, as insert callers expect.
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete("images", selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update("images", values, selection, args);
		}
	}

	/**
	 * A and C sit in the Camera folder, and B sits in Pictures.
	 */
	private static final String A = "/sdcard/DCIM/Camera/a.jpg", B = "/sdcard/Pictures/b.png", C = "/sdcard/DCIM/Camera/c.jpg";

	@Before
	public void mediaStore() {
		// Registering under MediaStore.AUTHORITY routes the resolver's media URIs to Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// Rows are path, MIME type and modified date. The GIF is the row left out of the picture
		// count.
		Object[][] rows = {{A, "image/jpeg", 100}, {B, "image/png", 300}, {C, "image/jpeg", 200},
				{"/sdcard/Pictures/d.gif", "image/gif", 50}};
		for (Object[] row : rows) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, (String) row[0]);
			v.put(MediaStore.Images.Media.MIME_TYPE, (String) row[1]);
			v.put(MediaStore.Images.Media.DATE_MODIFIED, (Integer) row[2]);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
	}

	/**
	 * Loading is asynchronous, so the helper waits until the grid adapter reports the expected
	 * number of cells.
	 */
	private static ActivityImagePick pick(Intent intent, int cells) {
		ActivityImagePick a = start(ActivityImagePick.class, intent);
		GridView grid = (GridView) a.findViewById(R.id.id_gridView);
		waitUntil(() -> grid.getAdapter().getCount() == cells);
		return a;
	}

	/** The grid's cell at the position, as the grid shows it now. */
	private static View cell(Activity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.id_gridView);
		// A detached GridView creates no children until it is measured and laid out. A fixed
		// 1080×1920 size makes its cells exist before they are read.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1920);
		// Child views exist only for visible positions, so the adapter position is shifted by the
		// first visible one.
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	/**
	 * Setting the checkbox directly goes through its change listener, as a tap on it would.
	 */
	private static void check(Activity a, int position) {
		((CheckBox) cell(a, position).findViewById(R.id.id_item_select)).setChecked(true);
	}

	/**
	 * Asserts that the picker closed with RESULT_OK and returns the "select" paths.
	 */
	private static String[] picked(Activity a) {
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent().getStringArrayExtra("select");
	}

	@Test
	public void listsPicturesByFolderAndReturnsSeveral() {
		ActivityImagePick a = pick(new Intent().putExtra("maxSelect", 9), 4);
		assertEquals("所有图片", text(a, R.id.id_choose_dir));
		assertEquals("3张", text(a, R.id.id_total_count));
		// Under the all-pictures grid, cell 3 is expected to hold B, the first path in the result.
		check(a, 3);

		click(a, R.id.id_bottom_ly);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView dirs = (ListView) popup.getContentView().findViewById(R.id.id_list_dir);
		// Three entries are expected: all pictures, Camera and Pictures. Position 1 is Camera.
		assertEquals(3, dirs.getAdapter().getCount());
		ImagePickView camera = (ImagePickView) dirs.getAdapter().getView(1, null, dirs);
		assertEquals("Camera", ((android.widget.TextView) camera.findViewById(R.id.id_dir_item_name)).getText().toString());
		dirs.performItemClick(camera, 1, 1);
		assertFalse(popup.isShowing());
		assertEquals("Camera", text(a, R.id.id_choose_dir));
		assertEquals("2张", text(a, R.id.id_total_count));
		check(a, 1);
		check(a, 0);
		shadowOf(a).clickMenuItem(R.id.action_complete);
		// The expected B, C, A keeps B from the first folder and adds the Camera picks. A
		// selection therefore survives a folder switch.
		assertArrayEquals(new String[] {B, C, A}, picked(a));
	}

	@Test
	public void singleSelectKeepsTheLastPickAndNothingPickedStaysOpen() {
		ActivityImagePick a = pick(new Intent(), 4);
		shadowOf(a).clickMenuItem(R.id.action_complete);
		// With nothing picked, completing shows a message and the picker stays open.
		assertEquals("请选择图片", toast());
		assertFalse(a.isFinishing());
		check(a, 1);
		check(a, 2);
		// Without a maxSelect extra, checking a second image unchecks the first.
		assertFalse(((CheckBox) cell(a, 1).findViewById(R.id.id_item_select)).isChecked());
		shadowOf(a).clickMenuItem(R.id.action_complete);
		assertArrayEquals(new String[] {C}, picked(a));
	}

	@Test
	public void cameraTileReturnsTheTakenPhotoAfterRecreation() {
		ActivityController<ActivityImagePick> c = Robolectric.buildActivity(ActivityImagePick.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityImagePick.class).putExtra("maxSelect", 9)).setup();
		// The grid count is read again from the controller's current activity. After recreate, the
		// controller holds a new instance.
		waitUntil(() -> ((GridView) c.get().findViewById(R.id.id_gridView)).getAdapter().getCount() == 4);
		// Cell 0 is the camera tile. Its click starts ACTION_IMAGE_CAPTURE with a file URI in
		// EXTRA_OUTPUT.
		cell(c.get(), 0).performClick();
		Intent camera = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("file", out.getScheme());
		c.recreate(); // rebuilt while the camera had the screen
		ActivityImagePick a = c.get();
		waitUntil(() -> ((GridView) a.findViewById(R.id.id_gridView)).getAdapter().getCount() == 4);
		// The result goes to the recreated instance, which must still return the file path it gave
		// the camera.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		assertArrayEquals(new String[] {out.getPath()}, picked(a));
	}
}
