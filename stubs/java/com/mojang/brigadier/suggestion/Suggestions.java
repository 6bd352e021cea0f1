// Stand-in for Mojang brigadier (the command library, not served): only what the mod calls, parsing for real.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
	private final List<String> list;

	public Suggestions(List<String> list) {
		this.list = list;
	}

	public List<String> getList() {
		return list;
	}
}
