package com.pb.utilities;

/**
 * A font to draw text with: file is an asset font file (or a special name such as "nexus"), type
 * tells how to load it ("assets" or "special"). The name and description are shown in lists.
 */
public class Font {

	private String file, type, name, description;

	/**
	 * The file name doubles as the name; the description starts empty.
	 */
	public Font(String file, String type) {
		this.file = file;
		this.type = type;
		this.name = file;
		this.description = "";
	}

	public String getFile() {
		return file;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
