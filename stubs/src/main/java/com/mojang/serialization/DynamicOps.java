/* Stand-in for DataFixerUpper's serialization (not served): DynamicOps, the format a codec reads. */
package com.mojang.serialization;

public interface DynamicOps<T> {
}
