// Stand-in for Baidu Frontia's entry point: hands out the statistics, sign-in and share stand-ins
// and keeps the current account.
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaStatistics;

public class Frontia {
	private static FrontiaUser currentAccount;

	public static FrontiaStatistics getStatistics() {
		return new FrontiaStatistics();
	}

	public static FrontiaAuthorization getAuthorization() {
		return new FrontiaAuthorization();
	}

	public static FrontiaSocialShare getSocialShare() {
		return new FrontiaSocialShare();
	}

	public static void setCurrentAccount(FrontiaUser user) {
		currentAccount = user;
	}
}
