// Translation-tool stand-in: the manifest of a dependent (external) project, a file
// "dependent.manifest" at its root that holds the name of its master (translating) project.
package com.e1c.langtool.v8.dt.projectsettings;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public final class DependentManifestUtils {

	public static final String MANIFEST = "dependent.manifest";

	public static boolean checkManifest(IProject project) {
		return project.getFile(MANIFEST).exists();
	}

	/** The same before and after the project is deleted or closed. */
	public static IPath getManifestRawLocation(IProject project) {
		return project.getWorkspace().getRoot().getLocation().append(project.getName()).append(MANIFEST);
	}

	public static IProject readManifest(IProject project, IProgressMonitor monitor) {
		try {
			return project.getWorkspace().getRoot().getProject(project.getFile(MANIFEST).readString().strip());
		} catch (CoreException e) {
			throw new IllegalStateException(e);
		}
	}
}
