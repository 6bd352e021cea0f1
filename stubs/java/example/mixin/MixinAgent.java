// Java agent of the example host in stubs/: starts Mixin with the configs named in its argument
// (comma-separated) and weaves each class the JVM loads, as the loader does in the game.
package example.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public class MixinAgent {
	public static void premain(String configs, Instrumentation instrumentation) {
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		for (String config : configs.split(","))
			Mixins.addConfiguration(config);
		IMixinTransformer transformer = ((ExampleMixinService) MixinService.getService()).start();
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				if (loader == null || className == null)
					return null;
				try {
					String name = className.replace('/', '.');
					return transformer.transformClassBytes(name, name, bytes);
				} catch (Throwable t) {
					// The JVM would drop the error silently and load the class unwoven.
					t.printStackTrace();
					Runtime.getRuntime().halt(1);
					return null;
				}
			}
		});
	}
}
