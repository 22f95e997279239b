// Host stand-in: a task that a model runs.
package com._1c.g5.v8.bm.integration;

import com._1c.g5.v8.bm.core.IBmTransaction;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractBmTask<T> {

	private final String name;

	protected AbstractBmTask(String name) {
		this.name = name;
	}

	public abstract T execute(IBmTransaction transaction, IProgressMonitor progressMonitor);

	@Override
	public String toString() {
		return name;
	}
}
