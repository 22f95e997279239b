// Host and translation-tool stand-in: the activator; registers the services that the plug-in takes,
// keeps models, translating projects and context storages, and makes the host's calls.
package standin;

import com._1c.g5.v8.bm.core.IBmEngine;
import com._1c.g5.v8.bm.core.IBmNamespace;
import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmPlatformTransaction;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.AbstractBmTask;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.bm.launch.IBmLaunchLifecycleListenerContributor;
import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.core.provider.ImportException;
import com._1c.g5.v8.dt.core.provider.TransactionalBmContentImporter;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassFactory;
import com.e1c.langtool.ContextTranslationKey;
import com.e1c.langtool.ContextTranslationKeyImpl;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider.ContextStorage;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.sync.DependentContentComputer;
import com.e1c.langtool.v8.dt.core.ext.IResourceContentImporterExtension;
import com.e1c.langtool.v8.dt.md.settings.MdFeatureSettings;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Host implements BundleActivator, IBmModelManager, IResourceLookup, IQualifiedNameFilePathConverter,
		ITranslatingProjectManager, IStorageSettingsManager, ITranslationStorageManager, ITranslationFeatureKeyProvider {

	private static Host instance;

	/** A HashMap: a project that has none (null too) has no model. */
	private final Map<IProject, Model> models = Collections.synchronizedMap(new HashMap<>());

	private final Map<IProject, ITranslatingProject> translatingProjects = new ConcurrentHashMap<>();

	/** Context storages: translations by key and language code. */
	private final Map<IProject, Map<List<Object>, String>> storages = new ConcurrentHashMap<>();

	public static Host get() {
		return instance;
	}

	@Override
	public void start(BundleContext context) {
		instance = this;
		// Registered under each of its interfaces but BundleActivator.
		context.registerService(Stream.of(Host.class.getInterfaces()).skip(1).map(Class::getName).toArray(String[]::new),
				this, null);
	}

	@Override
	public void stop(BundleContext context) {
		instance = null;
	}

	public Model startModel(IProject project) throws CoreException {
		Model model = new Model(project);
		models.put(project, model);
		tellListeners(model, true);
		return model;
	}

	public void closeModel(IProject project) throws CoreException {
		Model model = models.remove(project);
		tellListeners(model, false);
		model.disposed = true;
	}

	private static void tellListeners(Model model, boolean start) throws CoreException {
		for (IBmLaunchLifecycleListenerContributor contributor : Launcher.extensions("lifecycleContributors",
				IBmLaunchLifecycleListenerContributor.class)) {
			if (start) {
				contributor.getListener(model).onAfterStart(true);
			} else {
				contributor.getListener(model).onBeforeClose(false);
			}
		}
	}

	@Override
	public Model getModel(IProject project) {
		return models.get(project);
	}

	@Override
	public IProject getProject(Resource resource) {
		return file(resource).getProject();
	}

	@Override
	public IFile getPlatformResource(EObject object) {
		return file(object.eResource());
	}

	private static IFile file(Resource resource) {
		return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(resource.getURI().toPlatformString(true)));
	}

	@Override
	public ITranslatingProject getProject(IProject project) {
		return translatingProjects.computeIfAbsent(project, p -> new TranslatingProject(p, new ArrayList<>()));
	}

	@Override
	public Optional<ITranslatingProject> getTranslatingForExternalProject(IProject project) {
		return DependentManifestUtils.checkManifest(project)
				? Optional.of(getProject(DependentManifestUtils.readManifest(project, null)))
				: Optional.empty();
	}

	/** Every open project whose manifest names this one. */
	@Override
	public Collection<IProject> getAllExternalProjects(ITranslatingProject project) {
		return Stream.of(ResourcesPlugin.getWorkspace().getRoot().getProjects())
				.filter(p -> getTranslatingForExternalProject(p).filter(t -> t.getProject().equals(project.getProject())).isPresent())
				.toList();
	}

	/** No project has settings of its own. */
	@Override
	public Settings getSettingsOrDefault(IProject project) {
		return new Settings(new EditSettings(StorageID.CONTEXT));
	}

	@Override
	public Storage getStorage(IProject project, StorageID storageId) {
		return StorageID.CONTEXT.equals(storageId)
				? (ContextStorage) (key, language) -> translations(project).get(List.of(key, language.getLanguageCode()))
				: null;
	}

	private Map<List<Object>, String> translations(IProject project) {
		return storages.computeIfAbsent(project, p -> new ConcurrentHashMap<>());
	}

	/** A feature of a kind of object, such as "Language.synonym". */
	@Override
	public FeatureKey getFeatureKey(EObject object, EStructuralFeature feature) {
		return new FeatureKey(object.eClass().getName() + '.' + feature.getName());
	}

	public void translate(IProject project, String text, String languageCode, String translation) {
		EStructuralFeature synonym = MdFeatureSettings.Literals.MD_OBJECT__SYNONYM;
		ContextTranslationKey key = new ContextTranslationKeyImpl(project.getFile(Model.CONFIGURATION_FILE),
				getFeatureKey(MdClassFactory.eINSTANCE.createLanguage(), synonym), synonym, text);
		translations(project).put(List.of(key, languageCode), translation);
	}

	/** Imports a file, created, changed or deleted: the digest, or null when it is gone or not supported. */
	public byte[] importFile(IFile file) throws CoreException {
		IPath path = file.getProjectRelativePath();
		for (TransactionalBmContentImporter importer : Launcher.extensions("contentImporters", TransactionalBmContentImporter.class)) {
			if (importer.supports(path)) {
				return execute(file.getProject(), model -> {
					if (!file.exists()) {
						importer.handleResourceDeletion(model, model, file::getProject, path);
						return null;
					}
					try (InputStream content = file.getContents()) {
						return importer.handleResourceCreationOrModification(model, model, file::getProject, path, content, false);
					} catch (CoreException | IOException e) {
						throw new ImportException(file.toString(), e);
					}
				});
			}
		}
		return null;
	}

	/** Imports Configuration.mdo: the importer extensions for it run first. */
	public void importConfiguration(IProject project) throws CoreException {
		for (IResourceContentImporterExtension extension : Launcher.extensions("importerExtensions",
				IResourceContentImporterExtension.class)) {
			execute(project, model -> {
				if (extension.targets().contains(model.configuration().eClass())
						&& extension.beforeImportFileExtensions().contains(Model.CONFIGURATION_FILE.getFileExtension())) {
					extension.beforeImport(model, model, model.configuration().eResource(), Model.CONFIGURATION_FILE);
				}
				return null;
			});
		}
	}

	/** Gives the files to synchronise after a change, and imports each Configuration.mdo of them. */
	public List<IFile> synchronize(IFile changed) throws CoreException {
		List<IFile> files = new ArrayList<>();
		for (DependentContentComputer computer : Launcher.extensions("dependentContentComputers", DependentContentComputer.class)) {
			files.addAll(computer.computeDependentContentToSynchronize(changed, !changed.exists(), null));
		}
		for (IFile file : files) {
			if (file.getProjectRelativePath().equals(Model.CONFIGURATION_FILE)) {
				importConfiguration(file.getProject());
			}
		}
		return files;
	}

	private <T> T execute(IProject project, Function<Model, T> work) {
		Model model = getModel(project);
		return model.execute(new AbstractBmTask<T>(project.getName()) {
			@Override
			public T execute(IBmTransaction transaction, IProgressMonitor monitor) {
				return work.apply(model);
			}
		});
	}

	private record TranslatingProject(IProject getProject, List<TranslateLanguage> getInterfaceLanguages)
			implements ITranslatingProject {
	}

	/**
	 * A project's model: its Configuration in a resource at src/Configuration/Configuration.mdo. It runs each
	 * task at once, being its own transaction.
	 */
	public static class Model implements IBmModel, IBmTransaction, IBmPlatformTransaction, IBmNamespace, IBmEngine {

		public static final Path CONFIGURATION_FILE = new Path("src/Configuration/Configuration.mdo");

		private final Configuration configuration = MdClassFactory.eINSTANCE.createConfiguration();

		private volatile boolean disposed;

		Model(IProject project) {
			new ResourceImpl(URI.createPlatformResourceURI(project.getFile(CONFIGURATION_FILE).getFullPath().toString(), true))
					.getContents().add(configuration);
		}

		public Configuration configuration() {
			return configuration;
		}

		@Override
		public boolean isDisposed() {
			return disposed;
		}

		@Override
		public synchronized <T> T execute(AbstractBmTask<T> task) {
			return task.execute(this, new NullProgressMonitor());
		}

		@Override
		public IBmObject getTopObjectByFqn(String fqn) {
			return configuration.eResource() != null && configuration.eClass().getName().equals(fqn) ? configuration : null;
		}

		@Override
		public IBmObject getTopObjectByFqn(IBmNamespace namespace, String fqn) {
			return getTopObjectByFqn(fqn);
		}
	}
}
