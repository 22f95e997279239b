/*
 * Before a configuration's .mdo content is imported, looks for per-language .tlx files in the
 * projects linked to it and imports each one into the loaded Configuration object. beforeImport
 * runs only for the main configuration file, and only when the resource yields a project and its
 * top object is a Configuration. listTranslateLanguageFiles collects the files first, then each is
 * handed to the injected TLX importer. Its collaborators are Guice-injected fields.
 */
package com.e1c.langtool.v8.dt.tlx.importer.internal;

import com._1c.g5.v8.bm.core.IBmEngine;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.v8.dt.core.ext.IResourceContentImporterExtension;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageConstants;
import com.e1c.langtool.v8.dt.tlx.importer.TranslateLanguageDataContentImporter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * 
 * Импорт файла локализации перед импортом конфигурации.
 *
 */
public class ConfigurationLanguageImporter implements IResourceContentImporterExtension {
	
	private static final String MDO_EXT = "mdo"; //$NON-NLS-1$

	/**
	 * Compared by exact IPath equality in beforeImport, so only a path given in exactly this
	 * relative form triggers the language import; other .mdo files pass through untouched.
	 */
	private static final IPath CONFIGURATION_FILE = new Path("src/Configuration/Configuration.mdo"); //$NON-NLS-1$
	
	@Inject
	private ITranslatingProjectManager translatingProjectManager;
	
	@Inject
	private IResourceLookup resourceLookup;
	
	@Inject
	private TranslateLanguageDataContentImporter translateLanguageDataContentImporter;
	
	@Override
	public Collection<EClass> targets() {
		return Arrays.asList(MdClassPackage.Literals.CONFIGURATION);
	}

	@Override
	public Collection<String> beforeImportFileExtensions() {
		 return List.of(MDO_EXT);
	}

	@Override
	public void beforeImport(IBmEngine engine, IBmTransaction transaction, Resource resource, IPath path) {
		// Checking for empty contents first matters because get(0) below would throw on an empty
		// resource.
		if (!CONFIGURATION_FILE.equals(path) || resource.getContents().isEmpty()) {
			return;
		}
		IProject project = resourceLookup.getProject(resource);
		if (project == null) {
			return;
		}
		EObject top = resource.getContents().get(0);
		// Any other top object type is skipped silently.
		if (!(top instanceof Configuration configuration)) {
			return;
		}
		List<IFile> languageFiles = listTranslateLanguageFiles(project);
		for (IFile languageFile : languageFiles) {
			// Files are imported in the order they were collected, and each is addressed by its
			// own project and project-relative path, not by the configuration's project.
			translateLanguageDataContentImporter.doImportTranslateLanguage(configuration, languageFile.getProject(), 
					languageFile.getProjectRelativePath());
		}
	}

	private List<IFile> listTranslateLanguageFiles(IProject project) {
		List<IFile> result = new ArrayList<>();
		ITranslatingProject translatingProject = translatingProjectManager.getProject(project);
		// Only the projects in this collection are searched, and a project without the languages
		// folder is skipped.
		Collection<IProject> allProjects = translatingProjectManager.getAllExternalProjects(translatingProject);
		for (IProject languageProject : allProjects) {
			IFolder languagesFolder = languageProject.getFolder(TranslateLanguageConstants.FOLDER_PATH_SRC_LANGUAGES);
			if (!languagesFolder.exists()) {
				continue;
			}
			try {
				for (IResource member: languagesFolder.members()) {
					if (!(member instanceof IFolder languageFolder)) {
						continue;
					}
					// Expected layout is languages folder / <name> / <name>.tlx, for example
					// subfolder "en" yields "en/en.tlx"; plain files and subfolders lacking that
					// file are ignored.
					IFile languageFile = languageFolder.getFile(languageFolder.getName() + ".tlx"); //$NON-NLS-1$
					if (!languageFile.exists()) {
						continue;
					}
					result.add(languageFile);
				}
			} catch (CoreException e) {
				// A failure listing one project's folder is only logged: files already collected
				// stay in the result and the loop goes on to the next project.
				TlxImporterPlugin.logError(e);
			}
		}
		return result;
	}
}
