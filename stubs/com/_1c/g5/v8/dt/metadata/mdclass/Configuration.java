// Host stand-in: the top metadata object.
package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.bm.core.IBmObject;

import org.eclipse.emf.common.util.EList;

public interface Configuration extends IBmObject {

	EList<Language> getLanguages();

	Language getDefaultLanguage();
}
