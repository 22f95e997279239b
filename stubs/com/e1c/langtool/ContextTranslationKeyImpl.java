// Translation-tool stand-in: a text of a feature in a file.
package com.e1c.langtool;

import com.e1c.langtool.collector.FeatureKey;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EStructuralFeature;

public record ContextTranslationKeyImpl(IFile file, FeatureKey featureKey, EStructuralFeature feature, String text)
		implements ContextTranslationKey {
}
