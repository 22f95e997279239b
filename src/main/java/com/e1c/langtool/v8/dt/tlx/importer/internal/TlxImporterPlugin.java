/*
 * Bundle activator that keeps its running instance in a static field and builds one Guice injector
 * from ExternalDependenciesModule at start, clearing both at stop.
 */
package com.e1c.langtool.v8.dt.tlx.importer.internal;

import com.google.inject.Guice;
import com.google.inject.Injector;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The bundle's activator: holds the Guice injector that takes the platform's services.
 */
public class TlxImporterPlugin extends Plugin {

	private static TlxImporterPlugin plugin;

	private Injector injector;

	public static TlxImporterPlugin getDefault() {
		return plugin;
	}

	/**
	 * Valid only between start and stop, because getDefault() is null outside that span and this
	 * call would then throw a NullPointerException.
	 */
	public static void logError(Throwable e) {
		getDefault().getLog().log(Status.error(e.getMessage(), e));
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		injector = Guice.createInjector(new ExternalDependenciesModule(this));
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		injector = null;
		super.stop(context);
	}

	public Injector getInjector() {
		return injector;
	}
}
