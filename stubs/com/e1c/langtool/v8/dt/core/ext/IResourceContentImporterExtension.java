// Translation-tool stand-in: runs before the host imports a file.
package com.e1c.langtool.v8.dt.core.ext;

import com._1c.g5.v8.bm.core.IBmEngine;
import com._1c.g5.v8.bm.core.IBmTransaction;

import java.util.Collection;

import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.resource.Resource;

public interface IResourceContentImporterExtension {

	Collection<EClass> targets();

	Collection<String> beforeImportFileExtensions();

	void beforeImport(IBmEngine engine, IBmTransaction transaction, Resource resource, IPath path);
}
