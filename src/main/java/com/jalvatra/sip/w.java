package com.jalvatra.sip;

/**
 * One codec with its priority; kind 1 is video. A disabled codec reports priority 0, which turns
 * it off in the stack.
 */
public class w {
	private final String name;
	private final int priority;
	private final int kind;
	private boolean enabled = true;

	public w(String name, int priority, int kind) {
		this.name = name;
		this.priority = priority;
		this.kind = kind;
	}

	public String a() {
		return name;
	}

	public int b() {
		return enabled ? priority : 0;
	}

	public boolean c() {
		return kind == 1;
	}

	public void a(boolean enabled) {
		this.enabled = enabled;
	}
}
