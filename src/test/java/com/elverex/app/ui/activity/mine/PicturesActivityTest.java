/*
 * Tests the pictures screen. Two upload buttons go through the image picker, whose result is faked
 * with freshly written PNG files. Uploads of both kinds land in one row, with one strip per kind.
 * A contract picture opens in the image viewer, which loads the uploaded file from the server and
 * can delete it. Once the viewer's result is handed back, the screen reloads without that picture.
 */
package com.elverex.app.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.net.model.base.Pic;
import com.elverex.app.ui.activity.image.ActivityImagePick;
import com.elverex.app.ui.activity.image.ActivityImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PicturesActivityTest extends JobTestBase {

	/** Taps the upload button and hands back as many real PNG files as the picker's "select". */
	private static void pick(PicturesActivity a, int button, int files) throws Exception {
		// The picker must be started for a result, and its intent is reused when the result is
		// handed back.
		click(a, button);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ActivityImagePick.class.getName(), pick.intent.getComponent().getClassName());
		String[] paths = new String[files];
		for (int i = 0; i < files; i++) {
			File f = File.createTempFile("pic", ".png");
			// Real 12 by 9 PNGs are written so the viewer can later tell the uploaded file from
			// its placeholder by width.
			ImageIO.write(new BufferedImage(12, 9, BufferedImage.TYPE_INT_RGB), "png", f);
			paths[i] = f.getPath();
		}
		// The paths travel in the select extra, one upload per path.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("select", paths));
		settle();
	}

	private static ViewGroup strip(ListView list, int id) {
		// The row view is rebuilt from the adapter at position 0, so strip counts reflect the
		// adapter's current data.
		return (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(id);
	}

	@Test
	public void uploadsListsShowsAndDeletesPictures() throws Exception {
		server.addUser("13800000006", "secret6", "孙八", "孙记粮站");
		PicturesActivity pictures = open(open(login("13800000006", "secret6"), R.id.btn_my,
				MineLayoutActivity.class), R.id.btn_pictures, PicturesActivity.class);
		ListView list = (ListView) pictures.findViewById(R.id.table_product);
		// No pictures yet, so the list has no row at all.
		assertEquals(0, list.getAdapter().getCount());
		pick(pictures, R.id.btn_contract, 1);
		pick(pictures, R.id.btn_pay, 2);
		// Both uploads share the single row: one contract picture and 2 pay pictures.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(2, strip(list, R.id.ll_pay_pic).getChildCount());
		View contract = strip(list, R.id.ll_contact_pic).getChildAt(0);
		// Each thumbnail carries its Pic in the tag, and a contract picture has type 6.
		assertEquals("6", ((Pic) contract.getTag()).getType());

		contract.performClick();
		ShadowActivity.IntentForResult shown = shadowOf(pictures).getNextStartedActivityForResult();
		// The viewer is started by hand from the intent the screen asked for, so its loading and
		// delete can be driven here.
		ActivityImageView view = start(ActivityImageView.class, shown.intent);
		// the picked file, 12 x 9, comes back from the server in place of the 48 x 48 placeholder
		ImageView img = (ImageView) view.findViewById(R.id.img);
		waitUntil(() -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 12);
		// Delete shows a toast and sets RESULT_OK on the viewer.
		click(view, R.id.btn_delete);
		assertEquals("图片已删除", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
		// Handing RESULT_OK back makes the screen reload. The contract strip empties while the pay
		// strip keeps its 2.
		shadowOf(pictures).receiveResult(shown.intent, Activity.RESULT_OK, null);
		settle();
		assertEquals(0, strip(list, R.id.ll_contact_pic).getChildCount());
		assertEquals(2, strip(list, R.id.ll_pay_pic).getChildCount());
	}
}
