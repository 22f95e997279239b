// Translation-tool stand-in: storage settings.
package com.e1c.langtool.storage;

import org.eclipse.core.resources.IProject;

public interface IStorageSettingsManager {

	Settings getSettingsOrDefault(IProject project);

	record Settings(EditSettings getEdit) {
	}

	record EditSettings(StorageID getStorageId) {
	}
}
