// Translation-tool stand-in: translatable metadata features.
package com.e1c.langtool.v8.dt.md.settings;

import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;

import org.eclipse.emf.ecore.EReference;

public interface MdFeatureSettings {

	interface Literals {

		EReference MD_OBJECT__SYNONYM = MdClassPackage.Literals.MD_OBJECT__SYNONYM;
	}
}
