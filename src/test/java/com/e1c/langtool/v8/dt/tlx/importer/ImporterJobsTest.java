/*
 * Tests the language importer and its extensions through Host and Launcher. Launcher.boot runs
 * once for the class. Each test gets a fresh master project with an open model, and every project
 * a test creates is recorded so teardown can close its model and delete it. Most tests write .tlx
 * language files with language(), run an import through Host (a single file, the whole
 * configuration, or synchronize), and then check the master configuration's languages, their
 * synonyms, or the returned hash.
 */
package com.e1c.langtool.v8.dt.tlx.importer;

import static com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage.Literals.CONFIGURATION__DEFAULT_LANGUAGE;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.bm.integration.IBmLifecycleListener;
import com._1c.g5.v8.dt.core.bm.launch.IBmLaunchLifecycleListenerContributor;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassFactory;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.core.ext.IResourceContentImporterExtension;
import com.e1c.langtool.v8.dt.tlx.importer.internal.ConfigurationLanguageImporter;
import com.e1c.langtool.v8.dt.tlx.importer.internal.TranslateLanguageChangeListenerBootstrap;
import com.google.common.hash.Hashing;
import com.google.inject.Inject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Launcher;
import standin.Host.Model;

/**
 * The jobs as the stand-in host calls them, each test with a master project of its own.
 */
class ImporterJobsTest
{
    /**
     * Static, so numbering carries across all tests in the run and project names never repeat,
     * even after earlier projects are deleted.
     */
    private static int count;

    private final Host host = Host.get();

    /**
     * Every project made through project(), the master included, in creation order; teardown walks
     * this list.
     */
    private final List<IProject> projects = new ArrayList<>();

    private IProject master;

    private Model model;

    private Configuration configuration;

    @BeforeAll
    static void boot() throws Exception
    {
        Launcher.boot();
    }

    @BeforeEach
    void startMaster() throws CoreException
    {
        // A null master gives a project that depends on nothing, which is what the master itself
        // must be.
        master = project(null);
        model = host.startModel(master);
        configuration = model.configuration();
    }

    @AfterEach
    void closeModelsAndDeleteProjects() throws CoreException
    {
        for (IProject project : projects)
        {
            // Only open models are closed, since tests start some models and delete or close
            // projects, leaving mixed states behind.
            if (host.getModel(project) != null)
            {
                host.closeModel(project);
            }
            project.delete(true, null);
        }
    }

    private IProject project(IProject masterProject) throws CoreException
    {
        // Pre-increment makes the first name Project1. When a master is given, its name goes to
        // Launcher.createProject, and the tests rely on that to make the new project a dependent
        // of that master.
        projects.add(Launcher.createProject("Project" + ++count, masterProject == null ? null : masterProject.getName()));
        return projects.get(projects.size() - 1);
    }

    private static IFile language(IProject project, String name, String english) throws CoreException
    {
        // The code is the first two letters of the name in lower case, so "Deutsch" gives "de" and
        // "Francais" gives "fr". The english text becomes the en entry of the synonym. Names need
        // at least two characters.
        return Launcher.writeLanguage(project, name, name.substring(0, 2).toLowerCase(), english);
    }

    /** A dependent of the master with two languages. */
    private IProject dependent() throws CoreException
    {
        IProject dependent = project(master);
        language(dependent, "Francais", "French");
        language(dependent, "Italiano", "Italian");
        return dependent;
    }

    private List<String> names()
    {
        // Names are in configuration order; tests that cannot rely on that order sort the list
        // first.
        return configuration.getLanguages().stream().map(Language::getName).toList();
    }

    /** English imported; "German" translated into fr, of the interface languages de and fr. */
    private void translate() throws CoreException
    {
        host.getProject(master).getInterfaceLanguages().addAll(List.of(new TranslateLanguage("de"), new TranslateLanguage("fr")));
        // Only fr gets a stored text for "German", so a later import has nothing to fill in for
        // de.
        host.translate(master, "German", "fr", "Allemand");
        // Imported last, English is still the first language, because the configuration starts
        // empty.
        host.importFile(language(master, "English", "English"));
    }

    @Test
    void startCreatesEachExtensionWithItsMembersInjected() throws Exception
    {
        // Maps each extension point id read by Launcher.extensions to the class its first
        // contribution must have.
        Map<String, Class<?>> classes = Map.of("contentImporters", TranslateLanguageDataContentImporter.class,
                "importerExtensions", ConfigurationLanguageImporter.class,
                "dependentContentComputers", LangDependentContentComputer.class,
                "lifecycleContributors", TranslateLanguageChangeListenerBootstrap.class);
        for (Map.Entry<String, Class<?>> entry : classes.entrySet())
        {
            Object extension = Launcher.extensions(entry.getKey(), Object.class).get(0);
            assertEquals(entry.getValue(), extension.getClass());
            for (Field field : entry.getValue().getDeclaredFields())
            {
                field.setAccessible(true);
                // An @Inject field that is still null means the extension was not built by the
                // injector; fields without @Inject pass whatever their value.
                assertTrue(!field.isAnnotationPresent(Inject.class) || field.get(extension) != null, field.getName());
            }
        }
    }

    @Test
    void importAddsTheLanguageWithItsTranslatedSynonymAndReturnsTheHash() throws Exception
    {
        translate();
        // English, at index 0, becomes the default language. With it set, the new language's fr
        // text comes from the translation that translate() stored.
        configuration.eSet(CONFIGURATION__DEFAULT_LANGUAGE, configuration.getLanguages().get(0));
        IFile file = language(master, "Deutsch", "German");

        byte[] hash = host.importFile(file);

        // Index 1, because English from translate() already sits at index 0 and the import
        // appends.
        Language german = configuration.getLanguages().get(1);
        assertEquals("de", german.getLanguageCode());
        // Nothing is stored for de, so the synonym gets no de text.
        assertEquals(Map.of("en", "German", "fr", "Allemand"), Map.copyOf(german.getSynonym().map()));
        // The returned bytes are the SHA-256 of the file's whole content.
        assertArrayEquals(Hashing.sha256().hashBytes(file.readAllBytes()).asBytes(), hash);
    }

    @Test
    void removedFileTakesOutTheFirstLanguageOfItsName() throws Exception
    {
        IFile file = language(master, "Deutsch", "German");
        host.importFile(file);
        // Added after the import, so this second "Deutsch" sits behind the imported one.
        Language second = MdClassFactory.eINSTANCE.createLanguage();
        second.eSet(MdClassPackage.Literals.MD_OBJECT__NAME, "Deutsch");
        configuration.getLanguages().add(second);

        file.delete(true, null);
        // Importing a deleted file takes the deletion path. Only the first language named
        // "Deutsch" is removed, so the one added by hand survives.
        host.importFile(file);

        assertEquals(List.of(second), configuration.getLanguages());
    }

    @Test
    void languageOfTheSameNameIsUpdatedInPlace() throws Exception
    {
        host.importFile(language(master, "Deutsch", "German"));
        Language german = configuration.getLanguages().get(0);

        host.importFile(language(master, "Deutsch", "German (Germany)"));

        // The list holds the same object, so re-importing a name that already exists rewrites that
        // Language instead of adding a new one.
        assertEquals(List.of(german), configuration.getLanguages());
        assertEquals("German (Germany)", german.getSynonym().get("en"));
    }

    @Test
    void unresolvedDefaultLanguageIsFoundByTheNameInItsUri() throws Exception
    {
        translate();
        Language proxy = MdClassFactory.eINSTANCE.createLanguage();
        ((InternalEObject) proxy).eSetProxyURI(URI.createURI("bm://Project/Configuration#/Configuration::Language.English"));
        configuration.eSet(CONFIGURATION__DEFAULT_LANGUAGE, proxy);

        host.importFile(language(master, "Deutsch", "German"));

        // Index 1 again, after English; "Allemand" shows the proxy default was resolved.
        assertEquals("Allemand", configuration.getLanguages().get(1).getSynonym().get("fr"));
    }

    @Test
    void onlyLanguageFilesInTheirOwnFolderAreSupported() throws Exception
    {
        TranslateLanguageDataContentImporter importer =
                Launcher.extensions("contentImporters", TranslateLanguageDataContentImporter.class).get(0);
        assertTrue(importer.supports(new Path("src/Languages/Deutsch/Deutsch.tlx")));
        // Each rejected path changes one part of the accepted form: the extension, a folder with
        // no file, no folder, another folder under src, and another root.
        for (String path : List.of("src/Languages/Deutsch/Deutsch.txt", "src/Languages/Deutsch", "src/Languages/Deutsch.tlx",
                "src/Other/Deutsch/Deutsch.tlx", "lib/Languages/Deutsch/Deutsch.tlx"))
        {
            assertFalse(importer.supports(new Path(path)), path);
        }
    }

    @Test
    void configurationImportPullsInTheLanguagesOfEveryDependent() throws Exception
    {
        // Two dependents: one with Francais and Italiano, one with Espanol. The master itself has
        // no language file.
        dependent();
        language(project(master), "Espanol", "Spanish");

        host.importConfiguration(master);

        // Sorted, so the check does not depend on the order in which dependents are visited.
        assertEquals(List.of("Espanol", "Francais", "Italiano"), names().stream().sorted().toList());
    }

    @Test
    void changeInDependentSynchronisesItsMasterAndNoneOtherwise() throws Exception
    {
        IFile changed = language(project(master), "Francais", "French");

        // synchronize on a dependent's file returns the master's configuration file, and by the
        // next line the language has already been added.
        assertEquals(List.of(master.getFile(Model.CONFIGURATION_FILE)), host.synchronize(changed));
        assertEquals(List.of("Francais"), names());
        // A project made without a master has no master to synchronise, so nothing is returned.
        assertEquals(List.of(), host.synchronize(language(project(null), "Espanol", "Spanish")));
    }

    @Test
    void otherPathsAndFilesAreIgnoredAndFoldersWithoutTheirFilePassedOver() throws Exception
    {
        // A dependent with no language files at all.
        project(master);
        IProject dependent = project(master);
        // A .tlx lying directly under src/Languages, outside any folder.
        Launcher.write(dependent, "src/Languages/Notes.tlx", "name=Notes");
        // Folder Empty holds Other.tlx rather than Empty.tlx; the final assertion shows such a
        // folder is passed over.
        Launcher.write(dependent, "src/Languages/Empty/Other.tlx", "name=Other");
        language(dependent, "Francais", "French");
        IResourceContentImporterExtension importer =
                Launcher.extensions("importerExtensions", IResourceContentImporterExtension.class).get(0);

        // Neither call adds a language. The first names another metadata file. The second names
        // the configuration file, but through a fresh, empty ResourceImpl that has the
        // configuration's URI.
        importer.beforeImport(model, model, configuration.eResource(), new Path("src/Catalogs/Goods.mdo"));
        importer.beforeImport(model, model, new ResourceImpl(configuration.eResource().getURI()), Model.CONFIGURATION_FILE);
        assertEquals(List.of(), names());
        // Through the host, of all those files only Francais is taken.
        host.importConfiguration(master);
        assertEquals(List.of("Francais"), names());
    }

    @Test
    void deletingDependentRemovesEachOfItsLanguagesFromTheMaster() throws Exception
    {
        host.importFile(language(master, "English", "English"));
        IProject dependent = dependent();
        host.importConfiguration(master);
        // The dependent's model is open when it is deleted. Francais and Italiano must still go,
        // while English, from the master's own file, stays.
        host.startModel(dependent);

        dependent.delete(true, null);

        assertEquals(List.of("English"), names());
    }

    @Test
    void closingDependentRemovesThemButDeletingProjectWithoutManifestNone() throws Exception
    {
        IProject dependent = dependent();
        host.importConfiguration(master);
        // This project has a language file but no master, so deleting it leaves the master's
        // languages alone.
        IProject plain = project(null);
        language(plain, "Francais", "French");

        plain.delete(true, null);
        assertEquals(List.of("Francais", "Italiano"), names());
        // Closing the dependent, without deleting it, is enough to drop both of its languages.
        dependent.close(null);
        assertEquals(List.of(), names());
    }

    @Test
    void subscriptionIsHeldOnlyWhileAModelIsOpen() throws Exception
    {
        IProject dependent = dependent();
        host.importConfiguration(master);
        // The listener that the lifecycle contributor gives for the master's model.
        IBmLifecycleListener listener = Launcher.extensions("lifecycleContributors",
                IBmLaunchLifecycleListenerContributor.class).get(0).getListener(model);

        listener.onBeforeClose(false);
        dependent.delete(true, null);
        // The dependent is deleted while the listener counts the model as closed. The languages
        // stay, so that deletion is not acted on, and starting again does not replay it.
        listener.onAfterStart(false);

        assertEquals(List.of("Francais", "Italiano"), names());
    }
}
