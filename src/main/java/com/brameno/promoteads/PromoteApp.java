package com.brameno.promoteads;

import java.io.Serializable;

/**
 * One promoted app, as read from a line of the promotion data; lists of it are saved in save.dat.
 */
public final class PromoteApp implements Serializable {
	private static final long serialVersionUID = 1L;
	private String packageName;
	private String title;
	private String description;
	private String iconUrl;
	private String url;

	public PromoteApp() {
	}

	public PromoteApp(String packageName, String title, String description, String iconUrl, String url) {
		this.packageName = packageName;
		this.title = title;
		this.description = description;
		this.iconUrl = iconUrl;
		this.url = url;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getUrl() {
		return url;
	}
}
