// Host stand-in: a content importer run on a model's transaction.
package com._1c.g5.v8.dt.core.provider;

import com._1c.g5.v8.bm.core.IBmNamespace;
import com._1c.g5.v8.bm.core.IBmPlatformTransaction;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IDtProject;

import java.io.InputStream;

import org.eclipse.core.runtime.IPath;

public abstract class TransactionalBmContentImporter {

	protected TransactionalBmContentImporter(IBmModelManager bmModelManager) {
		// standin.Host.importFile opens the transaction.
	}

	public abstract boolean supports(IPath path);

	public abstract byte[] handleResourceCreationOrModification(IBmPlatformTransaction transaction, IBmNamespace namespace,
			IDtProject project, IPath path, InputStream content, boolean fullOverride);

	public abstract void handleResourceDeletion(IBmPlatformTransaction transaction, IBmNamespace namespace,
			IDtProject project, IPath path);
}
