package com.jalvatra.sip;

/**
 * One codec with its priority; kind 1 is video. A disabled codec reports priority 0, which turns
 * it off in the stack.
 */
public class Codec {
	private final String name;
	/**
	 * The priority is kept while disabled, so enabling the codec again restores it.
	 */
	private final int priority;
	private final int kind;
	private boolean enabled = true;

	public Codec(String name, int priority, int kind) {
		this.name = name;
		this.priority = priority;
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public int getPriority() {
		return enabled ? priority : 0;
	}

	public boolean isVideo() {
		return kind == 1;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
