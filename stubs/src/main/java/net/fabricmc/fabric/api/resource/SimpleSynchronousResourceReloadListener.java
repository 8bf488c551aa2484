/* Stand-in for the host (Fabric API): a reload listener with an id that runs on each data load. */
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

public interface SimpleSynchronousResourceReloadListener {
	class_2960 getFabricId();

	void method_14491(class_3300 manager);
}
