// Translation-tool stand-in: copies a .tlx language into a Language.
package com.e1c.langtool.v8.dt.lang.model.util;

import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

public final class LanguageUtil {

	public static void copyLanguageContent(V8TranslateLanguage source, Language target) {
		target.eSet(MdClassPackage.Literals.MD_OBJECT__NAME, source.getName());
		target.eSet(MdClassPackage.Literals.LANGUAGE__LANGUAGE_CODE, source.getLanguageCode());
		target.getSynonym().clear();
		target.getSynonym().putAll(source.getSynonym());
	}
}
