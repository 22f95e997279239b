// Translation-tool stand-in: gives translation storages.
package com.e1c.langtool.storage;

import org.eclipse.core.resources.IProject;

public interface ITranslationStorageManager {

	ITranslationStorageProvider.Storage getStorage(IProject project, StorageID storageId);
}
