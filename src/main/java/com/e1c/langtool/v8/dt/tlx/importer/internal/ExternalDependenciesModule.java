/*
 * Guice module for this plug-in's injector: most interfaces are bound with toService(), resolved
 * through the service-aware base module built on the plug-in given to the constructor, while the
 * merge strategy is bound to a concrete class created by Guice itself.
 */
package com.e1c.langtool.v8.dt.tlx.importer.internal;

import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.core.provider.IResourceContentImporter;
import com._1c.g5.v8.dt.core.provider.ReplaceByFeatureStrategy2;
import com._1c.g5.wiring.AbstractServiceAwareModule;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.google.inject.Singleton;

import org.eclipse.core.runtime.Plugin;

public class ExternalDependenciesModule extends AbstractServiceAwareModule {

	public ExternalDependenciesModule(Plugin module) {
		super(module);
	}

	@Override
	protected void doConfigure() {
        // Services.
        bind(ITranslatingProjectManager.class).toService();
        bind(IStorageSettingsManager.class).toService();
        bind(ITranslationStorageManager.class).toService();
        bind(ITranslationFeatureKeyProvider.class).toService();
        // Unlike the service bindings, this one creates a ReplaceByFeatureStrategy2 inside the
        // injector, and Singleton scope makes every injection of IMergeStrategy share that one
        // instance.
        bind(IResourceContentImporter.IMergeStrategy.class).to(ReplaceByFeatureStrategy2.class).in(Singleton.class);
        
        // Dependencies.
        bind(IBmModelManager.class).toService();
        // Needed by ConfigurationLanguageImporter to map a resource to its project.
        bind(IResourceLookup.class).toService();
        bind(IQualifiedNameFilePathConverter.class).toService();
	}

}
