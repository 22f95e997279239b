/*
 * Listens to workspace resource events to remove languages from a parent project's configuration
 * when language files are deleted from a project that carries a dependent manifest. Before a
 * project is deleted or closed, its manifest location and the parent project read from that
 * manifest are recorded in a shared map. After a change, the delta is walked for removed .tlx
 * files under src/languages, and each language name is grouped under the parent found through that
 * map. The matching languages are then removed from each parent's configuration inside a model
 * task. The post-change lookup relies on entries recorded by the earlier pre-delete or pre-close
 * event.
 */
package com.e1c.langtool.v8.dt.tlx.importer;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.AbstractBmTask;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;
import com.e1c.langtool.v8.dt.tlx.importer.internal.TlxImporterPlugin;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.EList;

/**
 * Removes languages from the translating master project when corresponding translating slave
 * removes one of its language files.
 */
public class TranslateLanguageChangeListener implements IResourceChangeListener 
{
    /**
     * Compared case-insensitively with the first two segments of a project-relative path.
     */
    private static final String FOLDER_LANGUAGES = "languages"; //$NON-NLS-1$
    private static final String FOLDER_SRC = "src"; //$NON-NLS-1$
    /**
     * Maps a manifest file location to its parent project. Entries are recorded before a project
     * is deleted or closed, and read for each of its language files reported removed.
     */
    private final Map<File, IProject> manifests = new ConcurrentHashMap<>();
    /**
     * Supplies the model of each parent project whose configuration languages are edited.
     */
    @Inject
    private IBmModelManager modelManager;

    @Override
    public void resourceChanged(IResourceChangeEvent event) 
    {
        IResourceDelta eventDelta = event.getDelta();
        // Pre events record the manifest mapping while the project and its manifest are still
        // readable. Each event has one type, so at most one of the two branches runs.
        if (event.getType() == IResourceChangeEvent.PRE_DELETE
                || event.getType() == IResourceChangeEvent.PRE_CLOSE)
        { 
            if(event.getResource() != null)
            {
                fillPathManifests(event.getResource());
            } 
                        
        }
        if(event.getType() == IResourceChangeEvent.POST_CHANGE)
        {
            if(eventDelta == null)
            {
                return;
            } 
            try
            {
                // The map is built fresh for each event, so all language files removed in one
                // workspace operation are batched per parent project.
                Map<IProject, List<String>> removedLanguagesMap = new HashMap<>();            
                fillRemovedLanguagesMap(eventDelta, removedLanguagesMap);                
                removeLanguages(removedLanguagesMap);                         
            }
            catch (CoreException e)
            {
                // A failure in the delta walk is logged, and removal is skipped for this event
                // because it follows the walk in the same try block.
                TlxImporterPlugin.logError(e);
            }               
        }
    }
    
    private void fillPathManifests(IResource resource)
    {
        // Only project resources are recorded, and only those for which the manifest check passes.
        if(resource.getType() ==  IResource.PROJECT)
        {
            IProject project = resource.getProject();
            if (!DependentManifestUtils.checkManifest(project))
            {
                return;
            }                    
            IPath manifestLocation = DependentManifestUtils.getManifestRawLocation(project);
            IProject parentProject = DependentManifestUtils.readManifest(project, new NullProgressMonitor());
            if(manifestLocation != null)
            {
                manifests.put(manifestLocation.toFile(), parentProject);
            }                        
        }
    }
    
    
    private void fillRemovedLanguagesMap(IResourceDelta eventDelta, Map<IProject, List<String>> removedLanguagesMap)
            throws CoreException
    {
        // The visitor returns true for every resource, so the whole delta tree is visited.
        eventDelta.accept(delta -> {
            IResource resource = delta.getResource();
            if (resource.getType() == IResource.FILE)
            {
                // The kind is tested as a bit mask, so only removed files pass; added or changed
                // files are ignored.
                if ((delta.getKind() & IResourceDelta.REMOVED) == 0)
                {
                    return true;
                }
                if (!"tlx".equals(resource.getFileExtension())) //$NON-NLS-1$
                {
                    return true;
                }
                IPath path = resource.getProjectRelativePath();
                // For example, "src/Languages/x/en.tlx" passes because the folder names are
                // compared ignoring case, while "src/languages/en.tlx" has only three segments and
                // is skipped.
                if (path.segmentCount() != 4 || !path.segment(0).equalsIgnoreCase(FOLDER_SRC)
                        || !path.segment(1).equalsIgnoreCase(FOLDER_LANGUAGES))
                {
                    return true;
                }
                IProject project = resource.getProject();
                IPath manifestLocation = DependentManifestUtils.getManifestRawLocation(project);
                // The parent project comes from the map filled by the pre events, not from the
                // manifest itself.
                IProject parentProject = manifests.get(manifestLocation.toFile());
                // A list is created per parent on its first removed file, then shared by later
                // files of the same parent.
                List<String> removedLanguagesList = removedLanguagesMap.computeIfAbsent(parentProject,
                        newProject -> new ArrayList<String>());
                String resourceName = resource.getName();
                // The name is the file name without its last extension: "en.tlx" gives "en" and
                // "pt.br.tlx" gives "pt.br". The extension check above guarantees a dot is
                // present.
                String languageName = resourceName.substring(0, resourceName.lastIndexOf('.'));
                removedLanguagesList.add(languageName);
            }
            return true;
        });
    }
    
    private void removeLanguages(Map<IProject, List<String>> removedLanguagesMap)
    {
        for (Map.Entry<IProject, List<String>> entry : removedLanguagesMap.entrySet())
        {
            IBmModel model = modelManager.getModel(entry.getKey());
            // Parents whose model is absent or disposed, or whose project is not accessible, are
            // skipped without running a task.
            if (model == null || model.isDisposed() || !entry.getKey().isAccessible())
            {
                continue;
            }
            model.execute(new AbstractBmTask<Void>("Removing obsolete languages from project " + entry.getKey().getName()) //$NON-NLS-1$
            {
                
                @Override
                public Void execute(IBmTransaction transaction, IProgressMonitor progressMonitor)
                {
                    // If the top object is not a Configuration, nothing is changed and the task
                    // returns null.
                    IBmObject configurationObject = transaction.getTopObjectByFqn("Configuration"); //$NON-NLS-1$
                    if (configurationObject instanceof Configuration)
                    {
                        Configuration configuration = (Configuration) configurationObject;
                        EList<Language> configurationLanguages = configuration.getLanguages();
                        List<String> languageNamesToDelete = entry.getValue();
                        // Matches are collected into a separate list first, so the language list
                        // is not modified while it is being streamed. Every language whose exact
                        // name is listed is removed, including duplicates.
                        List<Language> deleteList = configurationLanguages.stream()
                                .filter(language -> languageNamesToDelete.contains(language.getName()))
                                .toList();
                        for (Language deletedLanguage : deleteList)
                        {
                            configurationLanguages.remove(deletedLanguage);
                        }
                    }
                    return null;
                }
            });

        }
    }
}
