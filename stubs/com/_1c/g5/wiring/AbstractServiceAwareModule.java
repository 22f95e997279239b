// Host stand-in: a Guice module that binds OSGi services.
package com._1c.g5.wiring;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Provider;
import com.google.inject.binder.AnnotatedBindingBuilder;
import com.google.inject.binder.ScopedBindingBuilder;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public abstract class AbstractServiceAwareModule implements Module {

	private final Plugin plugin;

	private Binder binder;

	protected AbstractServiceAwareModule(Plugin plugin) {
		this.plugin = plugin;
	}

	protected abstract void doConfigure();

	@Override
	public void configure(Binder binder) {
		this.binder = binder;
		doConfigure();
	}

	protected <T> ServiceBindingBuilder<T> bind(Class<T> type) {
		return new ServiceBindingBuilder<>(type, binder.bind(type));
	}

	public class ServiceBindingBuilder<T> {

		private final Class<T> type;

		private final AnnotatedBindingBuilder<T> builder;

		ServiceBindingBuilder(Class<T> type, AnnotatedBindingBuilder<T> builder) {
			this.type = type;
			this.builder = builder;
		}

		public ScopedBindingBuilder to(Class<? extends T> implementation) {
			return builder.to(implementation);
		}

		/** Binds to the OSGi service of the type, looked up when injected. */
		public void toService() {
			builder.toProvider((Provider<T>) () -> {
				BundleContext context = plugin.getBundle().getBundleContext();
				return context.getService(context.getServiceReference(type));
			});
		}
	}
}
