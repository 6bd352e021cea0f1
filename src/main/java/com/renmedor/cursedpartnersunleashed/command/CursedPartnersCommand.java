/*
 * Registers the same admin command tree under two root names when the commands event fires. One
 * branch lists, resets, adds and removes a player's unlocked technique IDs, and the other reads or
 * sets the player's active copied ability ID. Both branches take the target from the "player"
 * argument, limit numeric IDs to 1–999 and suggest the keys of InnateAbilityTable.ABILITY_INFO.
 * Technique list changes go through KnownCopiesHelper, while the copy ID is read through
 * AbilityCopyGetter and written into the player's variables capability. The add and remove
 * handlers return 0 when the request changes nothing, and every other path returns 1.
 */
package com.renmedor.cursedpartnersunleashed.command;

import com.renmedor.cursedpartnersunleashed.AbilityCopyGetter;
import com.renmedor.cursedpartnersunleashed.InnateAbilityTable;
import com.renmedor.cursedpartnersunleashed.KnownCopiesHelper;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class CursedPartnersCommand {

	/**
	 * Suggestions are the table's integer keys turned into strings; they are only hints, since
	 * each id argument accepts any value from 1 to 999 whether or not the table has it.
	 */
	private static final SuggestionProvider<CommandSourceStack> SUGGEST_IDS = (ctx, builder) -> SharedSuggestionProvider
			.m_82981_(InnateAbilityTable.ABILITY_INFO.keySet().stream().map(String::valueOf), builder);

	@SubscribeEvent
	public static void onCommandsRegister(RegisterCommandsEvent event) {
		// Each root gets its own register call and so its own full copy of the subtree, not a
		// redirect to the other.
		register(event, "cursedfateCursedPartnersUnlimited");
		register(event, "cpu");
	}

	private static void register(RegisterCommandsEvent event, String name) {
		// The requires check sits on the root literal, so it gates every subcommand below it; both
		// add methods must run before the dispatcher registers the root, since it takes the tree
		// as built at that point.
		LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_(name).requires(src -> src.m_6761_(2));
		addUnlockedTechniques(root);
		addCopiedAbility(root);
		event.getDispatcher().register(root);
	}

	private static void addUnlockedTechniques(LiteralArgumentBuilder<CommandSourceStack> root) {
		root.then(Commands.m_82127_("unlockedtechniques")

				.then(Commands.m_82129_("player", EntityArgument.m_91466_())
						.then(Commands.m_82127_("list").executes(ctx -> {
							ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
							// An empty raw string is reported as no techniques; otherwise the raw
							// value is printed as it is stored.
							String known = KnownCopiesHelper.getRaw(p);
							ctx.getSource().m_288197_(() -> Component.m_237113_(
									known.isEmpty() ? "[" + p.m_7755_().getString() + "] No unlocked techniques."
											: "[" + p.m_7755_().getString() + "] Unlocked technique IDs: " + known),
									false);
							return 1;
						}))

						.then(Commands.m_82127_("reset").executes(ctx -> {
							ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
							KnownCopiesHelper.reset(p);
							ctx.getSource().m_288197_(() -> Component
									.m_237113_("[" + p.m_7755_().getString() + "] Unlocked techniques reset."), true);
							return 1;
						}))

						.then(Commands.m_82127_("add").then(Commands
								.m_82129_("id", IntegerArgumentType.integer(1, 999)).suggests(SUGGEST_IDS)
								.executes(ctx -> {
									ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
									int id = IntegerArgumentType.getInteger(ctx, "id");
									// addIfAbsent gives no result, so whether the ID was new is
									// found by comparing the raw string before and after the call;
									// an unchanged string means it was already present and the
									// command returns 0.
									String before = KnownCopiesHelper.getRaw(p);
									KnownCopiesHelper.addIfAbsent(p, id);
									if (before.equals(KnownCopiesHelper.getRaw(p))) {
										ctx.getSource().m_81352_(Component.m_237113_(
												"[" + p.m_7755_().getString() + "] ID " + id + " already in list."));
										return 0;
									}
									ctx.getSource()
											.m_288197_(
													() -> Component.m_237113_("[" + p.m_7755_().getString()
															+ "] Added technique ID: " + id),
													true);
									return 1;
								})))

						.then(Commands.m_82127_("remove").then(Commands
								.m_82129_("id", IntegerArgumentType.integer(1, 999)).suggests(SUGGEST_IDS)
								.executes(ctx -> {
									ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
									int id = IntegerArgumentType.getInteger(ctx, "id");
									// remove returning false means the ID was absent, which
									// becomes a failure message and a result of 0.
									if (!KnownCopiesHelper.remove(p, id)) {
										ctx.getSource().m_81352_(Component.m_237113_(
												"[" + p.m_7755_().getString() + "] ID " + id + " not found."));
										return 0;
									}
									ctx.getSource()
											.m_288197_(
													() -> Component.m_237113_("[" + p.m_7755_().getString()
															+ "] Removed technique ID: " + id),
													true);
									return 1;
								})))

						.then(Commands.m_82127_("addall").executes(ctx -> {
							ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
							// Iterates every table key rather than the 1–999 range, and counts an
							// ID only when it changes the raw string; with 10 keys of which 4 are
							// already known, the message reads Added 6/10.
							int[] ids = InnateAbilityTable.ABILITY_INFO.keySet().stream().mapToInt(Integer::intValue)
									.toArray();
							int added = 0;
							for (int id : ids) {
								String before = KnownCopiesHelper.getRaw(p);
								KnownCopiesHelper.addIfAbsent(p, id);
								if (!before.equals(KnownCopiesHelper.getRaw(p)))
									added++;
							}
							// added is reassigned in the loop, so it is copied to an effectively
							// final local that the message lambda can capture.
							int count = added;
							ctx.getSource()
									.m_288197_(
											() -> Component.m_237113_("[" + p.m_7755_().getString() + "] Added "
													+ count + "/" + ids.length + " techniques."),
											true);
							// Returns 1 even when no ID was added.
							return 1;
						})))
				);
	}

	private static void addCopiedAbility(LiteralArgumentBuilder<CommandSourceStack> root) {
		root.then(Commands.m_82127_("copiedability").then(Commands.m_82129_("player", EntityArgument.m_91466_())
				.then(Commands.m_82127_("get").executes(ctx -> {
					ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
					// The copy value is a double; the (int) cast truncates toward zero before
					// lookup and display, so 7.9 looks up and prints 7.
					double value = AbilityCopyGetter.get(p.m_20148_());
					String[] info = InnateAbilityTable.ABILITY_INFO.get((int) value);
					// A value with no table entry shows as None instead of failing; info[0] is
					// printed as the name and info[1] in parentheses after it.
					String name = info != null ? info[0] + " §7(" + info[1] + ")" : "None";
					ctx.getSource()
							.m_288197_(
									() -> Component
											.m_237113_("[" + p.m_7755_().getString() + "] Active copy ID: §e"
													+ (int) value + " §7— " + name),
									false);
					return 1;
				}))

				.then(Commands.m_82127_("set").then(Commands
						.m_82129_("id", IntegerArgumentType.integer(1, 999))
						.suggests(SUGGEST_IDS)
						.executes(ctx -> {
							ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
							int id = IntegerArgumentType.getInteger(ctx, "id");

							// The body runs only when the player has the capability; CopyId is
							// assigned before syncPlayerVariables so the sync carries the new ID.
							p.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(cap -> {
								cap.CopyId = id;
								cap.syncPlayerVariables(p);
							});

							String[] info = InnateAbilityTable.ABILITY_INFO.get(id);
							// IDs missing from the table are still stored and shown by number, so
							// setting 500 with no entry names it "ID 500".
							String name = info != null ? info[0] : "ID " + id;
							// The target player gets a separate notice styled with
							// ChatFormatting.GOLD, apart from the feedback sent to the command
							// source.
							p.m_5661_(Component.m_237113_("Copied ability: ").m_7220_(Component.m_237113_(name)
									.m_130938_(s -> s.m_131140_(ChatFormatting.GOLD).m_131136_(true))), true);
							ctx.getSource()
									.m_288197_(
											() -> Component.m_237113_("[" + p.m_7755_().getString()
													+ "] Copied ability set to ID: §e" + id + " §7(" + name + ")"),
											true);
							return 1;
						}))))

		);
	}
}
