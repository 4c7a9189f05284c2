/*
 * Plain holder for one comment: the poster's alias, a path string, the text and a time kept as
 * unparsed text. userid can be set but has no getter, and unset fields stay null or 0.
 */
package com.draritix.paoqian.model;

/**
 * 商家评论
 */
public class Comment {
	private long userid;
	private String alias;
	private String path;
	private String content;
	private String time;

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
