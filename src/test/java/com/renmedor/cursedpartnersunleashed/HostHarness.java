package com.renmedor.cursedpartnersunleashed;

import com.renmedor.cursedpartnersunleashed.client.CopyMenuScreen;
import com.renmedor.cursedpartnersunleashed.network.CursedPartnersUnleashedModVariables;

import example.Host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.BeforeEach;

/** Starts the example host for each test, with the default config, and feeds it lines as a player would. */
abstract class HostHarness {
	static final Path GAME = Path.of("target/test-game");
	static final Path CONFIG = GAME.resolve("config/cursedfateCursedPartenersUnlimited/cursed_partners_unlock.toml");
	Host host;

	@BeforeEach
	void start() throws Exception {
		Files.deleteIfExists(CONFIG);
		restart();
	}

	/** A new game start; the Copy Menu's static page and panel state start afresh, as in a new JVM. */
	void restart() throws Exception {
		for (String name : new String[] { "page", "showSidePanel" }) {
			Field field = CopyMenuScreen.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, name.equals("page") ? (Object) 0 : (Object) false);
		}
		host = new Host(GAME);
	}

	interface Action {
		void run() throws Exception;
	}

	/** Runs the lines and returns what they printed. */
	String run(String... lines) throws Exception {
		return capture(() -> {
			for (String line : lines)
				host.run(line);
		});
	}

	String capture(Action action) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			action.run();
		} finally {
			System.setOut(console);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	void cursedPartners(int mastery) throws Exception {
		run("var Dev Technique Cursed Partners", "var Dev InnateMastery " + mastery);
	}

	CursedPartnersUnleashedModVariables.PlayerVariables modVars(Entity player) {
		return player.getCapability(CursedPartnersUnleashedModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
	}

	String known() {
		return modVars(host.dev).KnownCopies;
	}

	String serverVars() throws Exception {
		return Host.variables(host.dev);
	}

	String clientVars() throws Exception {
		return Host.variables(Minecraft.m_91087_().f_91074_);
	}
}
