// Host stand-in: finds the resources of model objects.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public interface IResourceLookup {

	IProject getProject(Resource resource);

	IFile getPlatformResource(EObject object);
}
