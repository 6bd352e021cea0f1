package com.renmedor.cursedpartnersunleashed.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * CopyMenuKeyHandler — registers the "Copy menu" keybind.
 * placed inside the "CursedFate : Cursed Parteners Unlimited" group in the controls.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class CopyMenuKeyHandler {

	/**
	 * The default key is L. The tick handler reads this same instance, so it must be the one
	 * registered below.
	 */
	public static final KeyMapping OPEN_COPY_MENU = new KeyMapping("Copy menu",
			InputConstants.Type.KEYSYM,
			InputConstants.KEY_L,
			"CursedFate : Cursed Parteners Unlimited");

	@SubscribeEvent
	public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
		// Runs on the mod event bus, client side only.
		event.register(OPEN_COPY_MENU);
	}

}
