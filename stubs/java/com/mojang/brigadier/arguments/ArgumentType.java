// Stand-in for Mojang brigadier (the command library, not served): only what the mod calls, parsing for real.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
	T parse(String word) throws CommandSyntaxException;
}
