// Host stand-in: a project's model.
package com._1c.g5.v8.bm.integration;

public interface IBmModel {

	boolean isDisposed();

	<T> T execute(AbstractBmTask<T> task);
}
