/* Stand-in for DataFixerUpper's serialization (not served): DataResult, a value or an error message. */
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

public final class DataResult<R> {
	private final R result;
	private final String error;

	private DataResult(R result, String error) {
		this.result = result;
		this.error = error;
	}

	public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }

	/**
	 * Errors here never carry a partial result, unlike DataFixerUpper's, which can.
	 */
	public static <R> DataResult<R> error(String message) { return new DataResult<>(null, message); }

	public Optional<R> result() { return Optional.ofNullable(result); }

	public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
		if (error != null) throw exception.apply(error);
		return result;
	}
}
