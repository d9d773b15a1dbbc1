package com.pb.objects;

/**
 * One note of the notes file. Gson stores the fields under their own names, which are the tags of
 * the old XML notes file (NotesManager.TITLE and the rest); show defaults to true and theme to 0,
 * as in the old XML migration.
 */
public class Note {
	private String title;
	private String text;
	private String image_dir;
	private long time;
	private int theme = 0;
	private boolean show = true;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getImage_dir() {
		return image_dir;
	}
	public void setImage_dir(String image_dir) {
		this.image_dir = image_dir;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getTheme() {
		return theme;
	}
	public void setTheme(int theme) {
		this.theme = theme;
	}
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
}
