/*
 * Hands the plug-in's bundle and Guice injector to the Guice-aware extension factory base, both
 * taken from TlxImporterPlugin.getDefault() on each call, so the plug-in instance must already be
 * set when extensions are created.
 */
package com.e1c.langtool.v8.dt.tlx.importer.internal;

import com._1c.g5.wiring.AbstractGuiceAwareExecutableExtensionFactory;
import com.google.inject.Injector;

import org.osgi.framework.Bundle;

public class ExecutableExtensionFactory extends AbstractGuiceAwareExecutableExtensionFactory {

	@Override
	protected Bundle getBundle() {
		return TlxImporterPlugin.getDefault().getBundle(); 
	}

	@Override
	protected Injector getInjector() {
		return TlxImporterPlugin.getDefault().getInjector(); 
	}
}
