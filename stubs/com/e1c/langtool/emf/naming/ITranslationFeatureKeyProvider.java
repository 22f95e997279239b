// Translation-tool stand-in: gives feature keys.
package com.e1c.langtool.emf.naming;

import com.e1c.langtool.collector.FeatureKey;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public interface ITranslationFeatureKeyProvider {

	FeatureKey getFeatureKey(EObject object, EStructuralFeature feature);
}
