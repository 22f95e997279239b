/*
 * Given a changed file, looks up the translating project tied to that file's project and returns
 * that translating project's configuration file, so it is synchronized as well. When no
 * translating project is found, an empty list is returned. The removal flag and the monitor are
 * not consulted.
 */
package com.e1c.langtool.v8.dt.tlx.importer;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.sync.DependentContentComputer;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Compute dependent content for slaves translating projects. 
 */
public class LangDependentContentComputer implements DependentContentComputer 
{
    /**
     * Project-relative path of the configuration metadata file. It is the only file this computer
     * ever returns.
     */
    private static final IPath CONFIGURATION_FILE = new Path("src/Configuration/Configuration.mdo"); //$NON-NLS-1$

    @Inject
    private ITranslatingProjectManager translatingProjectManager;

    @Override
    public Collection<IFile> computeDependentContentToSynchronize(IFile source, boolean sourceRemoved, IProgressMonitor monitor) 
    {
        Optional<ITranslatingProject> translating = translatingProjectManager.getTranslatingForExternalProject(source.getProject());
        return translating
                .<Collection<IFile>> map(p -> Lists.newArrayList(p.getProject().getFile(CONFIGURATION_FILE)))
                .orElse(Collections.<IFile> emptyList());
    }
}
