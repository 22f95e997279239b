// Translation-tool stand-in: knows masters and their dependents.
package com.e1c.langtool.platform;

import java.util.Collection;
import java.util.Optional;

import org.eclipse.core.resources.IProject;

public interface ITranslatingProjectManager {

	ITranslatingProject getProject(IProject project);

	Optional<ITranslatingProject> getTranslatingForExternalProject(IProject project);

	Collection<IProject> getAllExternalProjects(ITranslatingProject project);
}
