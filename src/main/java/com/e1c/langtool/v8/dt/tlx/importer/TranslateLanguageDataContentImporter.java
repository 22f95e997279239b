/*
 * Imports .tlx language files into a project's configuration inside a platform transaction.
 * Creation, modification and deletion of a supported file all lead to doImportTranslateLanguage,
 * which checks whether the file still exists in the workspace. If it does not, the configuration
 * language named after the file is removed. If it does, the translate language is loaded from the
 * file and its content is copied into every configuration language with the same name, or into a
 * newly created one. That language's synonym is then filled from the project's context translation
 * storage. For creation or modification, the content stream is also read to its end so the
 * returned SHA-256 digest covers the whole file.
 */
package com.e1c.langtool.v8.dt.tlx.importer;

import com._1c.g5.v8.bm.core.IBmNamespace;
import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmPlatformTransaction;
import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.core.provider.BmContentImportSupport;
import com._1c.g5.v8.dt.core.provider.ImportException;
import com._1c.g5.v8.dt.core.provider.TransactionalBmContentImporter;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassFactory;
import com.e1c.langtool.ContextTranslationKeyImpl;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.lang.model.util.LanguageUtil;
import com.e1c.langtool.v8.dt.md.settings.MdFeatureSettings;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageManifest;
import com.google.common.hash.Hashing;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Data content importer for translate languages. 
 */
@Singleton
public class TranslateLanguageDataContentImporter extends TransactionalBmContentImporter 
{
    /**
     * Extension accepted by supports, written without the dot.
     */
    public static final String TLX_EXT = "tlx"; //$NON-NLS-1$

    @Inject
    private ITranslatingProjectManager translatingProjectManager;

    @Inject
    private IStorageSettingsManager storageSettingsManager;
    
    @Inject
    private ITranslationStorageManager translationStorageManager;

    @Inject
    private ITranslationFeatureKeyProvider translationFeatureKeyProvider;
    
    @Inject
    private IResourceLookup resourceLookup;
    
    @Inject
    public TranslateLanguageDataContentImporter(IBmModelManager bmModelManager, IQualifiedNameFilePathConverter qualifiedNameFilePathConverter)
    {
        super(bmModelManager);
    }

    @Override
    public boolean supports(IPath path) 
    {
        String ext = path.getFileExtension();
        // For example, "src/Languages/x/en.tlx" is supported. The comparison is case-sensitive, so
        // "src/languages/x/en.tlx" is rejected here, unlike in the change listener, which ignores
        // case.
        if (ext != null && TLX_EXT.equals(ext)
            && path.segmentCount() == 4
            && "src".equals(path.segment(0)) //$NON-NLS-1$
            && "Languages".equals(path.segment(1))) //$NON-NLS-1$
        {
            return true;
        }
        return false;
    }

    @Override
    public byte[] handleResourceCreationOrModification(IBmPlatformTransaction transaction, 
            IBmNamespace namespace,
            IDtProject project, 
            IPath path, 
            InputStream content, 
            boolean fullOverride) 
    {
        // Bytes read through this wrapper feed a SHA-256 digest. The import itself loads the file
        // from the workspace, not from this stream.
        BmContentImportSupport.NonCloseableHashingInputStream hashingIn =
                new BmContentImportSupport.NonCloseableHashingInputStream(Hashing.sha256(), content);
        IBmObject object = transaction.getTopObjectByFqn(namespace, "Configuration"); //$NON-NLS-1$
        // The import is skipped when the namespace has no Configuration top object or the project
        // has no workspace project, but the digest is still computed.
        if (object instanceof Configuration && project.getWorkspaceProject() != null)
        {
            Configuration configuration = (Configuration) object;
            
            doImportTranslateLanguage(configuration, project.getWorkspaceProject(), path);
        }
        try 
        {
            // Draining the stream is what makes the digest cover the entire content, since nothing
            // else reads it.
            while (hashingIn.read() != -1) 
            {
                // Read till end of stream in order to get valid digest  
            }
        }
        catch (IOException e) 
        {
            // The message carries the project name and the path so the failing file can be
            // identified.
            throw new ImportException(
                    String.format("Read error\nProject: %s\nLocation: %s", project.getName(), path.toString()), //$NON-NLS-1$
                    e);
        }                
        return hashingIn.hash().asBytes();
    }

    @Override
    public void handleResourceDeletion(IBmPlatformTransaction transaction, 
            IBmNamespace namespace, 
            IDtProject project, 
            IPath path) 
    {
        // Deletion uses the same routine. When the file is absent from the workspace, the routine
        // takes its removal branch.
        IBmObject object = transaction.getTopObjectByFqn(namespace, "Configuration"); //$NON-NLS-1$
        if (object instanceof Configuration && project.getWorkspaceProject() != null)
        {
            Configuration configuration = (Configuration) object;
            
            doImportTranslateLanguage(configuration, project.getWorkspaceProject(), path);
        }
    }
    
    public void doImportTranslateLanguage(Configuration configuration, IProject project, IPath path) 
    {    
        // The path is resolved against the project, and whether the file exists there decides
        // between removing a language and importing one.
        IFile languageFile = project.getFile(path);
        if (!languageFile.exists())
        {
            // remove languages
            
            // Apply language name filter
            
            String languageName = path.removeFileExtension().lastSegment();
            Optional<Language> language = configuration.getLanguages().stream()
                    .filter(l -> languageName != null && languageName.equals(l.getName()))
                    .findFirst();
            if(language.isPresent())
            {
                configuration.getLanguages().remove(language.get());
            }
            return;
        }
        // The loaded language's name must match a configuration language name exactly to be
        // treated as existing.
        V8TranslateLanguage translateLanguage = TranslateLanguageManifest.load(languageFile);
        String translateLanguageName = translateLanguage.getName();
        List<Language> matchedConfigurationLanguages = 
                configuration.getLanguages().stream()
                .filter(language -> translateLanguageName.equals(language.getName()))
                .collect(Collectors.toList());
        
        // The configuration's file serves as the context of the synonym translation key, and its
        // project selects the storage.
        IFile file = resourceLookup.getPlatformResource(configuration);
        
        // Stays empty when the configuration has no default language set.
        String defaultLanguageCode = ""; //$NON-NLS-1$
        if (configuration.getDefaultLanguage() != null) 
        {
            Language language = configuration.getDefaultLanguage();
            // An unresolved proxy default language is replaced by the configuration language whose
            // name is taken from its URI fragment. If none matches, the proxy itself supplies the
            // code.
            if (language.eIsProxy()) 
            {
                String fragment = EcoreUtil.getURI(language).fragment();
                String defaultLanguageName = extractLanguageNameFromUriFragment(fragment);
                EList<Language> languages = configuration.getLanguages();
                for (Language lang : languages)
                {
                    if (lang.getName().equals(defaultLanguageName))
                    {
                        language = lang;
                        break;
                    }
                }
            }
            defaultLanguageCode = language.getLanguageCode();
        }
        
        // Every same-named language receives the copied content and synonyms. Otherwise a new
        // language is created and added to the configuration before its synonym is filled.
        if(!matchedConfigurationLanguages.isEmpty())
        {
            for (Language matchedLanguage : matchedConfigurationLanguages)
            {
                LanguageUtil.copyLanguageContent(translateLanguage, matchedLanguage);
                appendLanguageSynonym(matchedLanguage, file, defaultLanguageCode);
            }               
        }
        else 
        {
            Language language = MdClassFactory.eINSTANCE.createLanguage();
            LanguageUtil.copyLanguageContent(translateLanguage, language);
            configuration.getLanguages().add(language);
            appendLanguageSynonym(language, file, defaultLanguageCode);
        }
    }

    /**
     * Resolves the translating project, the edit storage id from the project settings, and the
     * storage for that id. Only a context storage leads to any synonym change.
     */
    private void appendLanguageSynonym(Language language, IFile file, String defaultLanguageCode) 
    {
        IProject project = file.getProject();
        ITranslatingProject translating =
                translatingProjectManager.getProject(project);
        StorageID storageId =
                storageSettingsManager.getSettingsOrDefault(project).getEdit().getStorageId();
        ITranslationStorageProvider.Storage storage = translationStorageManager.getStorage(project, storageId);
        // synonym translations are taken only from a context storage
        if(storage instanceof ITranslationStorageProvider.ContextStorage) 
        {
            FeatureKey featureKey = translationFeatureKeyProvider.getFeatureKey(language, MdFeatureSettings.Literals.MD_OBJECT__SYNONYM);
            // The key combines the configuration file, the synonym feature key, and the language's
            // synonym in the default language as source text.
            ContextTranslationKeyImpl translationKey = new ContextTranslationKeyImpl(file, featureKey,
                    MdFeatureSettings.Literals.MD_OBJECT__SYNONYM, language.getSynonym().get(defaultLanguageCode));
            
            
            // For each interface language of the translating project, a non-empty translation is
            // stored under that language's code. An empty result leaves any existing synonym entry
            // untouched.
            for (TranslateLanguage translateLanguage : translating.getInterfaceLanguages()) 
            {
                String translation = ((ITranslationStorageProvider.ContextStorage) storage)
                        .getTranslation(translationKey, translateLanguage);
                if (StringUtils.isNotEmpty(translation)) 
                {
                    language.getSynonym().put(translateLanguage.getLanguageCode(), translation);
                }
            }            
        }
    }

    /**
     * Example: a fragment ending in "::Language.English" yields "English". Null is returned when
     * the prefix is absent or nothing follows it, and null then matches no language name in the
     * caller's loop.
     */
    private String extractLanguageNameFromUriFragment(String fragment) 
    {
        String prefix = "::Language."; //$NON-NLS-1$
        int index = fragment.indexOf(prefix);
        if(index > -1 && fragment.length() > index + prefix.length()) 
        {
            return fragment.substring(index + prefix.length());
        }
        return null;
    }

}
