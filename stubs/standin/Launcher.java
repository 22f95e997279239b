// Host stand-in: boots Equinox, Eclipse's bundles from the class path, stubs/ and the plug-in; tells
// FrameworkUtil the bundle of a class; creates extensions; makes workspace projects and files.
package standin;

import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

public class Launcher implements FrameworkUtilHelper {

	private static final List<String> START_ORDER = List.of("org.apache.felix.scr", "org.eclipse.equinox.common",
			"org.eclipse.equinox.registry", "org.eclipse.equinox.preferences", "org.eclipse.core.contenttype",
			"org.eclipse.core.jobs", "org.eclipse.equinox.app", "org.eclipse.core.runtime", "org.eclipse.core.expressions",
			"org.eclipse.core.filesystem", "org.eclipse.core.resources", "host.standin", "com.e1c.langtool.v8.dt.tlx.importer");

	private static Framework framework;

	/** Boots the runtime, once for this JVM. */
	public static synchronized void boot() throws Exception {
		if (framework != null) {
			return;
		}
		String area = Files.createTempDirectory("tlx-runtime").toUri().toString();
		framework = ServiceLoader.load(FrameworkFactory.class).findFirst().orElseThrow().newFramework(Map.of(
				"osgi.parentClassloader", "app", "org.osgi.framework.bootdelegation", "*",
				"org.osgi.framework.system.packages.extra", "org.aopalliance.intercept;version=1.0,org.aopalliance.aop;version=1.0",
				"osgi.configuration.area", area + "configuration", "osgi.instance.area", area + "workspace",
				"osgi.user.area", area + "user"));
		framework.start();
		for (String entry : (System.getProperty("java.class.path") + File.pathSeparator + "stubs").split(File.pathSeparator)) {
			URI uri = new File(entry).getAbsoluteFile().toURI();
			String name;
			String manifest = uri.getPath().endsWith("/") ? uri + "META-INF/MANIFEST.MF" : "jar:" + uri + "!/META-INF/MANIFEST.MF";
			try (InputStream in = new URL(manifest).openStream()) {
				name = new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName");
			} catch (IOException e) {
				continue; // no manifest: no bundle
			}
			if (name != null && !name.startsWith("org.eclipse.osgi;")) { // the framework is installed already
				framework.getBundleContext().installBundle("reference:" + uri);
			}
		}
		framework.adapt(FrameworkWiring.class).resolveBundles(null);
		for (String name : START_ORDER) {
			for (Bundle bundle : framework.getBundleContext().getBundles()) {
				if (name.equals(bundle.getSymbolicName())) {
					bundle.start();
				}
			}
		}
	}

	public static void stop() throws Exception {
		framework.stop();
		framework.waitForStop(0);
	}

	/** The bundle installed from the class-path entry that the class was loaded from. */
	@Override
	public Optional<Bundle> getBundle(Class<?> type) {
		CodeSource source = type.getProtectionDomain().getCodeSource();
		String location = source == null ? null : "reference:" + source.getLocation();
		return framework == null ? Optional.empty()
				: Stream.of(framework.getBundleContext().getBundles()).filter(b -> b.getLocation().equals(location)).findFirst();
	}

	/** Creates through the registry each extension of the host's point of this short id. */
	public static <T> List<T> extensions(String point, Class<T> type) throws CoreException {
		List<T> result = new ArrayList<>();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("host.standin." + point)) {
			result.add(type.cast(element.createExecutableExtension("class")));
		}
		return result;
	}

	public static IProject createProject(String name, String master) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		if (master != null) {
			write(project, DependentManifestUtils.MANIFEST, master);
		}
		return project;
	}

	public static IFile writeLanguage(IProject project, String name, String code, String english) throws CoreException {
		return write(project, TranslateLanguageConstants.FOLDER_PATH_SRC_LANGUAGES + "/" + name + '/' + name + ".tlx",
				"name=" + name + "\nlanguageCode=" + code + "\nsynonym.en=" + english);
	}

	public static IFile write(IProject project, String path, String text) throws CoreException {
		IFile file = project.getFile(path);
		for (int i = 1; i < file.getProjectRelativePath().segmentCount(); i++) {
			IFolder folder = project.getFolder(file.getProjectRelativePath().uptoSegment(i));
			if (!folder.exists()) {
				folder.create(true, true, null);
			}
		}
		file.write(text.getBytes(StandardCharsets.UTF_8), true, false, false, null);
		return file;
	}
}
