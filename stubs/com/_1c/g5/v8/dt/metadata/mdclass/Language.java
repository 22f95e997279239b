// Host stand-in: a configuration's language.
package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.bm.core.IBmObject;

import org.eclipse.emf.common.util.EMap;

public interface Language extends IBmObject {

	String getName();

	String getLanguageCode();

	/** Texts by language code. */
	EMap<String, String> getSynonym();
}
