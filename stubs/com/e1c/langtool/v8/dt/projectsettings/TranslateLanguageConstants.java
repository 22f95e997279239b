// Translation-tool stand-in: where language files lie.
package com.e1c.langtool.v8.dt.projectsettings;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public interface TranslateLanguageConstants {

	IPath FOLDER_PATH_SRC_LANGUAGES = new Path("src/Languages");
}
