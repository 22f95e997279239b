// Host stand-in: the metadata metamodel, a small dynamic Ecore model.
package com._1c.g5.v8.dt.metadata.mdclass;

import static org.eclipse.emf.ecore.EcorePackage.Literals.ESTRING;
import static org.eclipse.emf.ecore.EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;

public final class MdClassPackage {

	public static final EPackage eINSTANCE = EcoreFactory.eINSTANCE.createEPackage();

	public static final class Literals {

		public static final EClass LANGUAGE = eClass("Language");

		public static final EClass CONFIGURATION = eClass("Configuration");

		/**
		 * The MD_OBJECT__ features are added to LANGUAGE only, so a Configuration here has no name
		 * or synonym. In the host metamodel they belong to MdObject, which Configuration extends.
		 */
		public static final EAttribute MD_OBJECT__NAME = feature(EcoreFactory.eINSTANCE.createEAttribute(), LANGUAGE, "name", ESTRING);

		public static final EAttribute LANGUAGE__LANGUAGE_CODE = feature(EcoreFactory.eINSTANCE.createEAttribute(), LANGUAGE, "languageCode", ESTRING);

		public static final EReference MD_OBJECT__SYNONYM = containment(LANGUAGE, "synonym", ESTRING_TO_STRING_MAP_ENTRY);

		public static final EReference CONFIGURATION__LANGUAGES = containment(CONFIGURATION, "languages", LANGUAGE);

		public static final EReference CONFIGURATION__DEFAULT_LANGUAGE = feature(EcoreFactory.eINSTANCE.createEReference(), CONFIGURATION, "defaultLanguage", LANGUAGE);

		private static EClass eClass(String name) {
			EClass eClass = EcoreFactory.eINSTANCE.createEClass();
			eClass.setName(name);
			eINSTANCE.getEClassifiers().add(eClass);
			return eClass;
		}

		private static <F extends EStructuralFeature> F feature(F feature, EClass owner, String name, EClassifier type) {
			feature.setName(name);
			feature.setEType(type);
			owner.getEStructuralFeatures().add(feature);
			return feature;
		}

		private static EReference containment(EClass owner, String name, EClass type) {
			EReference reference = feature(EcoreFactory.eINSTANCE.createEReference(), owner, name, type);
			reference.setContainment(true);
			reference.setUpperBound(-1);
			return reference;
		}
	}
}
