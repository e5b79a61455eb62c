// Stands in for cn.sharesdk.framework.Platform (ShareSDK social sharing, not here): a share
// target known by its name ("SinaWeibo", "Wechat", ...), and the parameters of one share.
package cn.sharesdk.framework;

public class Platform {

	public static class ShareParams {
		public String title;
		public String text;
		public String imagePath;
	}

	private final String mName;

	public Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
