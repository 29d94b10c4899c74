package com.torvevo.pandatv.ui.search;

/**
 * A word the user searched for, as MainSearchDao keeps it: the row id, the word, and when it was
 * last searched (epoch ms).
 */
public class KeyWord {

	private int _id;
	private String word;
	private long time;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
