// Stand-in for Forge 47 (1.20.1), not served: the game's folders.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/**
 * Resolves two folders against one game directory; Forge has more.
 */
public enum FMLPaths {
	GAMEDIR(""), CONFIGDIR("config");

	private static Path gameDir = Path.of(".");
	private final String relative;

	FMLPaths(String relative) {
		this.relative = relative;
	}

	public static void loadAbsolutePaths(Path rootPath) {
		gameDir = rootPath.toAbsolutePath().normalize();
	}

	public Path get() {
		return gameDir.resolve(relative);
	}
}
