// Translation-tool stand-in: translation storages.
package com.e1c.langtool.storage;

import com.e1c.langtool.ContextTranslationKey;
import com.e1c.langtool.platform.TranslateLanguage;

public interface ITranslationStorageProvider {

	interface Storage {
	}

	/** Keeps translations by key and language. */
	interface ContextStorage extends Storage {

		String getTranslation(ContextTranslationKey key, TranslateLanguage language);
	}
}
