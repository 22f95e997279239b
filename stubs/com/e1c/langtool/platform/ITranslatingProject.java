// Translation-tool stand-in: a translating (master) project.
package com.e1c.langtool.platform;

import java.util.List;

import org.eclipse.core.resources.IProject;

public interface ITranslatingProject {

	IProject getProject();

	List<TranslateLanguage> getInterfaceLanguages();
}
