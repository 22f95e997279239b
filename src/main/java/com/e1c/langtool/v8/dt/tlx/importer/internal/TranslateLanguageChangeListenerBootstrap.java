/*
 * Keeps one workspace resource-change listener registered while at least one BM model is running.
 * Every model gets the same lifecycle listener, which counts starts and closes, subscribes on the
 * first start and unsubscribes when the count returns to zero.
 */
package com.e1c.langtool.v8.dt.tlx.importer.internal;

import com._1c.g5.v8.bm.integration.IBmLifecycleListener;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.bm.launch.IBmLaunchLifecycleListenerContributor;
import com.e1c.langtool.v8.dt.tlx.importer.TranslateLanguageChangeListener;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Обработчик для {@link TranslateLanguageChangeListener}.
 */
public class TranslateLanguageChangeListenerBootstrap implements IBmLaunchLifecycleListenerContributor {
	private static class LifecycleListener implements IBmLifecycleListener {

		/**
		 * Number of started models; for example, two starts give 0 then 1 (subscribing once), and
		 * two closes give 1 then 0 (unsubscribing once).
		 */
		private final AtomicInteger counter = new AtomicInteger(0);
		private final TranslateLanguageChangeListener translateLanguageChangeListener = new TranslateLanguageChangeListener();

		public LifecycleListener() {
			// The listener is created with new, not by Guice, so its @Inject members must be
			// filled here.
			TlxImporterPlugin.getDefault().getInjector().injectMembers(translateLanguageChangeListener);
		}

		@Override
		public void onAfterStart(boolean cleanStart) {
			// Подписываемся на изменения ресурсов при старте первой модели.
			int count = counter.getAndIncrement();
			if (count == 0) {
				// Events are limited to pre-delete, pre-close and post-change.
				ResourcesPlugin.getWorkspace().addResourceChangeListener(translateLanguageChangeListener,
						IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.PRE_CLOSE
								| IResourceChangeEvent.POST_CHANGE);
			}
		}

		@Override
		public void onBeforeClose(boolean delete) {
			// Отписываемся, когда закрывается последняя модель.
			int count = counter.decrementAndGet();
			if (count == 0) {
				try {
					// Reached only when the count drops to zero; an IllegalStateException here is
					// swallowed so shutdown can continue.
					ResourcesPlugin.getWorkspace().removeResourceChangeListener(translateLanguageChangeListener);
				} catch (IllegalStateException e) {
					// Note: Bundle might be closing...
				}
			}
		}
	}

	/**
	 * A single static instance is what lets the counter span all models; it is created at class
	 * initialization, which needs the plug-in's injector to exist by then.
	 */
	private static final LifecycleListener lifecycleListener = new LifecycleListener();

	@Override
	public IBmLifecycleListener getListener(IBmModel model) {
		return lifecycleListener;
	}
}
