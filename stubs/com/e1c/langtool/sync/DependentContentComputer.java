// Translation-tool stand-in: files to synchronise after a change.
package com.e1c.langtool.sync;

import java.util.Collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

public interface DependentContentComputer {

	Collection<IFile> computeDependentContentToSynchronize(IFile source, boolean sourceRemoved, IProgressMonitor monitor);
}
