// Stand-in for Mojang brigadier (the command library, not served): only what the mod calls, parsing for real.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

	public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
		roots.add(command);
		return command;
	}

	/** Parses the typed line word by word against the registered tree, then runs the last node's command. */
	public int execute(String input, S source) throws CommandSyntaxException {
		Map<String, Object> arguments = new HashMap<>();
		List<ArgumentBuilder<S, ?>> nodes = roots;
		ArgumentBuilder<S, ?> node = null;
		for (String word : input.trim().split(" +")) {
			ArgumentBuilder<S, ?> next = null;
			for (ArgumentBuilder<S, ?> child : nodes)
				if (child.getRequirement().test(source) && child.parse(word, arguments)) {
					next = child;
					break;
				}
			if (next == null)
				throw new CommandSyntaxException((node == null ? "Unknown command" : "Incorrect argument for command") + " at: " + word);
			node = next;
			nodes = next.getArguments();
		}
		if (node.getCommand() == null)
			throw new CommandSyntaxException("Unknown or incomplete command");
		return node.getCommand().run(new CommandContext<>(source, arguments));
	}
}
