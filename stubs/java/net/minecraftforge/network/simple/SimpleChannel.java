// Stand-in for Forge 47 (1.20.1), not served: a message channel between the server and this process's one client; each message crosses as
// bytes, written by its encoder and read back by its decoder before its handler runs.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
	/** The server player whose connection leads to this process's client, or null. */
	public static ServerPlayer connection;
	private final Map<Class<?>, Integer> indexes = new HashMap<>();
	private final Map<Integer, Message<?>> messages = new HashMap<>();

	public SimpleChannel(ResourceLocation name) {
	}

	private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
			BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
	}

	public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
			Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
		indexes.put(messageType, index);
		messages.put(index, new Message<>(encoder, decoder, messageConsumer));
	}

	public <M> void sendToServer(M message) {
		if (connection != null)
			deliver(message, connection);
	}

	public <M> void send(PacketDistributor.PacketTarget target, M message) {
		if (connection != null && target.target == connection)
			deliver(message, null);
	}

	@SuppressWarnings("unchecked")
	private <M> void deliver(M message, ServerPlayer sender) {
		int index = indexes.get(message.getClass());
		FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
		buffer.writeInt(index);
		((Message<M>) messages.get(index)).encoder().accept(message, buffer);
		Message<Object> received = (Message<Object>) messages.get(buffer.readInt());
		NetworkEvent.Context context = new NetworkEvent.Context(sender);
		received.handler().accept(received.decoder().apply(buffer), () -> context);
	}
}
