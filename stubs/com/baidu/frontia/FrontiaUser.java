// Stand-in for Baidu Frontia's signed-in user and its details. The sign-in stand-in never signs
// anybody in, so nothing makes one; only the getters the tree reads are declared.
package com.baidu.frontia;

public abstract class FrontiaUser {

	public abstract String getId();

	public abstract String getAccessToken();

	public abstract String getName();

	public static abstract class FrontiaUserDetail {

		public abstract String getId();

		public abstract String getName();

		public abstract String getBirthday();

		public abstract String getCity();

		public abstract String getProvince();

		public abstract String getSex();

		public abstract String getHeadUrl();
	}
}
