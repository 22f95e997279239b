// Host stand-in: the host's view of a project.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

public interface IDtProject {

	IProject getWorkspaceProject();

	default String getName() {
		return getWorkspaceProject().getName();
	}
}
