// Translation-tool stand-in: reads a .tlx file, in properties form:
// "name=", "languageCode=" and a "synonym.<language code>=" line for each text of the synonym.
package com.e1c.langtool.v8.dt.projectsettings;

import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public final class TranslateLanguageManifest {

	private static final String SYNONYM = "synonym.";

	public static V8TranslateLanguage load(IFile file) {
		Properties properties = new Properties();
		try {
			properties.load(new StringReader(new String(file.readAllBytes(), StandardCharsets.UTF_8)));
		} catch (CoreException | IOException e) {
			throw new IllegalArgumentException(file.toString(), e);
		}
		Map<String, String> synonym = new HashMap<>();
		for (String key : properties.stringPropertyNames()) {
			if (key.startsWith(SYNONYM)) {
				synonym.put(key.substring(SYNONYM.length()), properties.getProperty(key));
			}
		}
		return new V8TranslateLanguage(properties.getProperty("name"), properties.getProperty("languageCode"), synonym);
	}
}
