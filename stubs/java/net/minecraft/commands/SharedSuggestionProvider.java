// Stand-in for Minecraft 1.20.1 (SRG names), not served: suggestion helpers.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
	static CompletableFuture<Suggestions> m_82981_(Stream<String> strings, SuggestionsBuilder builder) {
		// A case-sensitive prefix match; Minecraft ignores case.
		strings.filter(s -> s.startsWith(builder.getRemaining())).forEach(builder::suggest);
		return builder.buildFuture();
	}
}
