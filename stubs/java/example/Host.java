// The example host (stubs/): does the game's part for the mod and no more. It loads the mod as the
// Forge loader does, runs a server level and this process's one client, and reads lines from
// standard input (see the README); end of input stops it. Argument: the game folder (default ./run).
package example;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renmedor.cursedpartnersunleashed.network.CursedPartnersUnleashedModVariables;

import cursedfate.network.CursedfateModVariables;
import cursedfate.procedures.AbilityCooldownSetProcedure;
import cursedfate.procedures.CopyProcedure;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public class Host {
	private static final String OPERATOR = "Dev";
	private static final List<Class<?>> FORGE_SUBSCRIBERS = new ArrayList<>();
	private final ServerLevel level = new ServerLevel();
	private final Level clientLevel = new Level(true);
	private final IEventBus modBus = IEventBus.create();
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	private final Minecraft mc = Minecraft.m_91087_();
	public ServerPlayer dev;
	private int mouseX;
	private int mouseY;

	public static void main(String[] args) throws Exception {
		Host host = new Host(Path.of(args.length > 0 ? args[0] : "run"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
			if (!line.isBlank()) {
				System.out.println("> " + line);
				try {
					host.run(line.trim());
				} catch (Exception e) {
					System.out.println("Error: " + e);
				}
			}
	}

	/** Starts the game: loads the mod, posts the registration events and lets the operator Dev join. */
	public Host(Path gameDir) throws Exception {
		FORGE_SUBSCRIBERS.forEach(MinecraftForge.EVENT_BUS::unregister);
		FORGE_SUBSCRIBERS.clear();
		FMLPaths.loadAbsolutePaths(gameDir);
		mc.f_91080_ = null;
		loadMods();
		modBus.post(new RegisterKeyMappingsEvent());
		MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
		dev = join(OPERATOR);
	}

	/** As the loader does: reads the mod id from mods.toml, constructs the @Mod class, registers the event subscribers. */
	private void loadMods() throws Exception {
		Path root = Path.of(Host.class.getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
		Config toml = new TomlParser().parse(Files.readString(root.resolve("META-INF/mods.toml")));
		String modId = toml.<List<Config>>get("mods").get(0).get("modId");
		String modDesc = Type.getDescriptor(Mod.class);
		String subscriberDesc = Type.getDescriptor(Mod.EventBusSubscriber.class);
		Class<?> modClass = null;
		List<Class<?>> subscribers = new ArrayList<>();
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
				ClassNode node = new ClassNode();
				new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
				for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations)
					if (annotation.desc.equals(modDesc) && modId.equals(annotation.values.get(1)))
						modClass = Class.forName(Type.getObjectType(node.name).getClassName());
					else if (annotation.desc.equals(subscriberDesc))
						subscribers.add(Class.forName(Type.getObjectType(node.name).getClassName()));
			}
		}
		if (modClass == null)
			throw new IllegalStateException("No @Mod class for " + modId);
		modClass.getConstructor().newInstance();
		// Forge registers a subscriber only for its own mod id and current Dist; here every
		// annotated class found is registered, whatever its mod id or Dist.
		for (Class<?> subscriber : subscribers)
			if (subscriber.getAnnotation(Mod.EventBusSubscriber.class).bus() == Mod.EventBusSubscriber.Bus.MOD)
				modBus.register(subscriber);
			else {
				MinecraftForge.EVENT_BUS.register(subscriber);
				FORGE_SUBSCRIBERS.add(subscriber);
			}
	}

	private ServerPlayer join(String name) {
		return login(new ServerPlayer(level, name), null);
	}

	/** The player enters the level (with its saved data, if any); the operator's client connects to it. */
	private ServerPlayer login(ServerPlayer player, CompoundTag saved) {
		if (saved != null)
			player.m_20258_(saved);
		level.m_7967_(player);
		connect(player);
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
		return player;
	}

	private void connect(ServerPlayer player) {
		if (!player.m_7755_().getString().equals(OPERATOR))
			return;
		dev = player;
		SimpleChannel.connection = player;
		mc.f_91074_ = new LocalPlayer(clientLevel, OPERATOR);
	}

	public ServerPlayer player(String name) {
		return level.m_6907_().stream().filter(p -> p.m_7755_().getString().equals(name)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("No player " + name));
	}

	/** A command typed by a player: the operator has permission level 4, others 0. */
	public void command(ServerPlayer player, String line) {
		// Permission is fixed by name here, 4 for Dev and 0 for others, where a server takes it
		// from its operator list.
		CommandSourceStack source = new CommandSourceStack(level, player.m_7755_().getString().equals(OPERATOR) ? 4 : 0);
		try {
			dispatcher.execute(line, source);
		} catch (CommandSyntaxException e) {
			source.m_81352_(Component.m_237113_(e.getMessage()));
		}
	}

	public void run(String line) throws Exception {
		String[] w = line.split(" ");
		Screen screen = mc.f_91080_;
		switch (w[0]) {
			case "player" -> join(w[1]);
			case "var" -> {
				if (w.length > 3)
					setVariable(player(w[1]), w[2], line.split(" ", 4)[3]);
				System.out.println(variables(player(w[1])));
			}
			case "kill" -> kill(w[1], w.length > 2 ? w[2] : "");
			case "respawn" -> {
				dev.invalidateCaps();
				ServerPlayer respawned = new ServerPlayer(level, OPERATOR);
				MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, dev, true));
				level.m_7967_(respawned);
				connect(respawned);
				MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned));
			}
			// Dev's data comes from the live player's save tag here, where the game reads the
			// player's data file from disk.
			case "relog" -> login(new ServerPlayer(level, OPERATOR), dev.m_20240_(new CompoundTag()));
			case "copy" -> CopyProcedure.execute(level, dev);
			case "cooldown" -> {
				AbilityCooldownSetProcedure.execute(level, dev, Double.parseDouble(w[1]));
				System.out.println("Cooldown kept: " + AbilityCooldownSetProcedure.lastCooldown);
			}
			case "key" -> {
				KeyMapping.m_90835_(Character.toUpperCase(w[1].charAt(0)));
				MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
				MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
			}
			case "screen" -> {
				System.out.println("Screen: " + (screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.m_96636_().getString() + "\""));
				if (screen != null) {
					GuiGraphics frame = frame();
					System.out.println("Text: " + String.join(" | ", frame.texts));
					ImageIO.write(frame.image(), "png", new File(w[1]));
				}
			}
			default -> {
				if (line.startsWith("/"))
					command(dev, line.substring(1));
				else if (screen == null)
					System.out.println("No screen is open.");
				else
					input(screen, w);
			}
		}
		if (mc.f_91080_ != null)
			frame();
	}

	/** Input to the open screen, in screen coordinates. */
	private void input(Screen screen, String[] w) {
		int[] n = Stream.of(w).skip(1).filter(s -> s.matches("-?\\d+")).mapToInt(Integer::parseInt).toArray();
		switch (w[0]) {
			case "click", "rclick" -> click(screen, n[0], n[1], w[0].equals("click") ? 0 : 1);
			case "dblclick" -> {
				click(screen, n[0], n[1], 0);
				click(screen, n[0], n[1], 0);
			}
			case "drag" -> {
				screen.m_6375_(n[0], n[1], 0);
				// The game sends a drag event for each mouse move; here a drag makes four steps,
				// so 0 to 10 goes 2, 5, 7, 10 with a delta of 2.5 each, redrawn after every step.
				for (int i = 1, steps = 4; i <= steps; i++) {
					mouseX = n[0] + (n[2] - n[0]) * i / steps;
					mouseY = n[1] + (n[3] - n[1]) * i / steps;
					screen.m_7979_(mouseX, mouseY, 0, (n[2] - n[0]) / (double) steps, (n[3] - n[1]) / (double) steps);
					frame();
				}
				screen.m_6348_(n[2], n[3], 0);
			}
			case "type" -> String.join(" ", List.of(w).subList(1, w.length)).chars().forEach(c -> screen.m_5534_((char) c, 0));
			case "esc" -> screen.m_7933_(InputConstants.KEY_ESCAPE, 0, 0);
			default -> System.out.println("Unknown line: " + String.join(" ", w));
		}
	}

	private void click(Screen screen, int x, int y, int button) {
		mouseX = x;
		mouseY = y;
		screen.m_6375_(x, y, button);
		// The game sends the release to whatever screen is open then; here it is dropped when the
		// press closed or replaced this screen.
		if (mc.f_91080_ == screen)
			screen.m_6348_(x, y, button);
	}

	/** Draws the open screen, as the game does every frame; the screen's input handlers use this frame's positions. */
	private GuiGraphics frame() {
		// The canvas is fixed at 427 by 240 here, where the game draws at the scaled window size.
		GuiGraphics graphics = new GuiGraphics(new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB));
		graphics.m_280509_(0, 0, 427, 240, 0xFF3C5A2A);
		mc.f_91080_.m_88315_(graphics, mouseX, mouseY, 0);
		return graphics;
	}

	/** A mob of that type dies, killed by Dev directly, by Dev's arrow or by Dev's tamed pet. */
	private void kill(String id, String how) {
		LivingEntity mob = new LivingEntity(type(id), level);
		DamageSource source = switch (how) {
			case "arrow" -> new DamageSource(new Entity(type("minecraft:arrow"), level), dev);
			case "pet" -> {
				LivingEntity pet = new Pet(type("minecraft:wolf"), level, dev);
				yield new DamageSource(pet, pet);
			}
			default -> new DamageSource(dev, dev);
		};
		System.out.println(id + " was killed" + (how.isEmpty() ? "" : " by " + how));
		MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(mob, source));
	}

	private static EntityType<?> type(String id) {
		ResourceLocation key = new ResourceLocation(id);
		// Unknown ids are registered on demand here; the game's registries are frozen once loading
		// ends.
		if (ForgeRegistries.ENTITY_TYPES.getValue(key) == null)
			ForgeRegistries.ENTITY_TYPES.register(key, new EntityType<>());
		return ForgeRegistries.ENTITY_TYPES.getValue(key);
	}

	private static class Pet extends LivingEntity implements OwnableEntity {
		private final LivingEntity owner;

		Pet(EntityType<?> type, Level level, LivingEntity owner) {
			super(type, level);
			this.owner = owner;
		}

		@Override
		public LivingEntity m_269323_() {
			return owner;
		}
	}

	/** Sets one of the host mod's variables as the host mod would, then syncs them. */
	private void setVariable(ServerPlayer player, String name, String value) throws Exception {
		CursedfateModVariables.PlayerVariables vars = player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
		Field field = vars.getClass().getField(name);
		if (name.equals("RikaTargetUUID") && level.m_6907_().stream().anyMatch(p -> p.m_7755_().getString().equals(value)))
			field.set(vars, player(value).m_20148_().toString().replace("-", ""));
		else if (field.getType() == String.class)
			field.set(vars, value);
		else
			field.setDouble(vars, Double.parseDouble(value));
		vars.syncPlayerVariables(player);
	}

	/** The player's variables on the server: the host mod's, then the mod's own. */
	public static String variables(Entity player) throws IllegalAccessException {
		StringBuilder sb = new StringBuilder("[" + player.m_7755_().getString() + "]");
		for (Object vars : new Object[] { player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null),
				player.getCapability(CursedPartnersUnleashedModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null) })
			for (Field field : vars.getClass().getFields()) {
				Object value = field.get(vars);
				if (value instanceof Double d && d == Math.rint(d))
					value = d.longValue();
				if (!field.getName().startsWith("AbilityNum") || !value.equals(0L))
					sb.append(' ').append(field.getName()).append('=').append(value);
			}
		return sb.toString();
	}
}
