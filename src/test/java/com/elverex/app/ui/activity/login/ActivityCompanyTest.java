/*
 * Tests the company-licence screen. Four placeholder slots each open the image picker. A returned
 * file is uploaded and shown as a picture beside its slot, and the slot is hidden. A later visit
 * must show the four pictures from the server with byte-identical images. Deleting one in the
 * viewer must restore its slot, both at once and on the next visit.
 */
package com.elverex.app.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.net.model.base.Pic;
import com.elverex.app.ui.activity.image.ActivityImagePick;
import com.elverex.app.ui.activity.image.ActivityImageView;
import com.elverex.app.ui.activity.mine.MineLayoutActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityCompanyTest extends JobTestBase {

	/**
	 * The slots in order. Slot i is expected to carry picture type i + 1.
	 */
	private static final int[] PLACEHOLDERS = {R.id.img_license, R.id.img_oc, R.id.img_tax, R.id.img_liangshi};

	/**
	 * The rule gives each test a fresh folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The picture shown beside the placeholder, or null while the placeholder stands alone. */
	private static View picture(Activity a, int placeholder) {
		ViewGroup row = (ViewGroup) a.findViewById(placeholder).getParent();
		// A slot's row holds only the placeholder until a picture is added as its second child.
		return row.getChildCount() > 1 ? row.getChildAt(1) : null;
	}

	@Test
	public void uploadsTheFourLicencesAndDeletesOneInTheViewer() throws Exception {
		server.addUser("13800000001", "secret1", "张三", "丰收粮行");
		MineLayoutActivity mine = open(login("13800000001", "secret1"), R.id.btn_my, MineLayoutActivity.class);
		ActivityCompany company = open(mine, R.id.btn_company, ActivityCompany.class);
		click(company, R.id.img_license);
		// A cancelled pick must leave the licence slot showing.
		shadowOf(company).receiveResult(shadowOf(company).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, company.findViewById(R.id.img_license).getVisibility());
		File[] files = new File[4];
		for (int i = 0; i < 4; i++) {
			assertTrue(picture(company, PLACEHOLDERS[i]) == null);
			click(company, PLACEHOLDERS[i]);
			Intent pick = shadowOf(company).getNextStartedActivity();
			assertEquals(ActivityImagePick.class.getName(), pick.getComponent().getClassName());
			// Widths of 3 to 6 pixels make each PNG different, so the byte check later proves that
			// each slot got its own file.
			files[i] = tmp.newFile("licence" + i + ".png");
			ImageIO.write(new BufferedImage(3 + i, 2, BufferedImage.TYPE_INT_RGB), "png", files[i]);
			shadowOf(company).receiveResult(pick, Activity.RESULT_OK,
					new Intent().putExtra("select", new String[] {files[i].getPath()}));
			settle();
			assertEquals(View.GONE, company.findViewById(PLACEHOLDERS[i]).getVisibility());
			// A newly uploaded picture shows the pending-review status 审核中.
			assertEquals("审核中", ((TextView) picture(company, PLACEHOLDERS[i]).findViewById(R.id.txt_status)).getText().toString());
		}
		click(company, R.id.btn_submit);
		assertTrue(company.isFinishing());

		// a new visit shows the four from PIC_AUTH_LIST; the tax one opens in the viewer and is deleted
		company = start(ActivityCompany.class);
		for (int i = 0; i < 4; i++) {
			Pic pic = (Pic) picture(company, PLACEHOLDERS[i]).getTag();
			assertEquals(String.valueOf(i + 1), pic.getType());
			// Each picture is downloaded through /member/image with its URL-encoded picsrc and
			// must match the uploaded file byte for byte.
			try (InputStream in = new URL(server.baseUrl() + "/member/image?picsrc="
					+ URLEncoder.encode(pic.getPicsrc(), "UTF-8")).openStream()) {
				assertArrayEquals(Files.readAllBytes(files[i].toPath()), in.readAllBytes());
			}
		}
		picture(company, R.id.img_tax).performClick();
		Intent view = shadowOf(company).getNextStartedActivity();
		// The viewer is started from a copy of the intent that the tax picture sent.
		ActivityImageView viewer = start(ActivityImageView.class, new Intent(view));
		// The tax slot is third, so its picture type is "3".
		assertEquals("3", ((Pic) view.getSerializableExtra("url")).getType());
		click(viewer, R.id.btn_delete);
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
		// Returning RESULT_OK to the company screen removes the picture and shows the placeholder
		// again.
		shadowOf(company).receiveResult(view, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, company.findViewById(R.id.img_tax).getVisibility());
		assertTrue(picture(company, R.id.img_tax) == null);

		// On a fresh visit the tax slot is still empty, so the delete reached the server. The last
		// slot still has its picture and stays hidden.
		company = start(ActivityCompany.class);
		assertEquals(View.VISIBLE, company.findViewById(R.id.img_tax).getVisibility());
		assertEquals(View.GONE, company.findViewById(R.id.img_liangshi).getVisibility());
	}
}
