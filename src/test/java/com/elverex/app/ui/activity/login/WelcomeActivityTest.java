package com.elverex.app.ui.activity.login;

import com.elverex.app.JobTestBase;

import org.junit.Test;

public class WelcomeActivityTest extends JobTestBase {

	@Test
	public void launcherWithNoUserReachesLogin() {
		server.setVersion(1, "1.0", false, "");
		WelcomeActivity welcome = start(WelcomeActivity.class);
		next(welcome, ActivityLoginActivity.class);
	}
}
