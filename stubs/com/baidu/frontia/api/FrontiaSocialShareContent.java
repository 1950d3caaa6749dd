// Stand-in for Baidu Frontia's share content: keeps the title, text and link.
package com.baidu.frontia.api;

public class FrontiaSocialShareContent {
	private String title;
	private String content;
	private String linkUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
