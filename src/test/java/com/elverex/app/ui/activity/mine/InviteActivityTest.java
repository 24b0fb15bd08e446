/*
 * Checks that the invite screen shows the user's invite code from the cached profile and lists the
 * users that user invited, loading more as the table is scrolled to its end. Only the 21 users
 * linked by setInviter belong to the inviter. The second plain user must not show up, so the first
 * row is an invitee.
 */
package com.elverex.app.ui.activity.mine;

import android.view.View;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.utils.LoginUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InviteActivityTest extends JobTestBase {

	@Test
	public void showsTheInviteCodeAndPagesTheInvitedUsers() {
		String uid = server.addUser("13800000001", "secret1", "张三", "丰收粮行");
		server.addUser("13800000002", "secret2", "路人", "别家粮行");
		for (int i = 0; i < 21; i++) {
			// Mobile numbers run from 13900000010 to 13900000030, so the first and the 21st rows
			// can be matched by prefix.
			server.setInviter(server.addUser("139000000" + (10 + i), "pw", "好友" + i, "公司" + i), uid);
		}
		MineLayoutActivity mine = open(login("13800000001", "secret1"), R.id.btn_my, MineLayoutActivity.class);
		InviteActivity a = open(mine, R.id.btn_invite, InviteActivity.class);
		String code = LoginUtils.getUserProfile(a).getCpscode();
		assertTrue(code.length() > 0);
		assertEquals(code, text(a, R.id.txt_code));

		View table = a.findViewById(R.id.table_product);
		assertTrue(rowText(table, 0).startsWith("13900000010|好友0|公司0|未审核|"));
		assertTrue(rowText(table, 0).endsWith("|未审核||"));
		// The first scroll to the end asks for the next page. After settle, a second scroll brings
		// the newly added rows into view.
		scrollToEnd(table);
		settle();
		scrollToEnd(table);
		assertTrue(rowText(table, 20), rowText(table, 20).startsWith("13900000030|好友20|公司20|"));
		// Position 21 reads empty, so nothing past the 21 invitees is listed.
		assertEquals("", rowText(table, 21));
	}
}
