// Host stand-in: creates metadata objects (dynamic EMF objects).
package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage.Literals;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class MdClassFactory {

	public static final MdClassFactory eINSTANCE = new MdClassFactory();

	public Language createLanguage() {
		return new LanguageImpl();
	}

	public Configuration createConfiguration() {
		return new ConfigurationImpl();
	}

	@SuppressWarnings("unchecked")
	private static class LanguageImpl extends DynamicEObjectImpl implements Language {

		LanguageImpl() {
			super(Literals.LANGUAGE);
		}

		@Override
		public String getName() {
			return (String) eGet(Literals.MD_OBJECT__NAME);
		}

		@Override
		public String getLanguageCode() {
			return (String) eGet(Literals.LANGUAGE__LANGUAGE_CODE);
		}

		@Override
		public EMap<String, String> getSynonym() {
			return (EMap<String, String>) eGet(Literals.MD_OBJECT__SYNONYM);
		}
	}

	@SuppressWarnings("unchecked")
	private static class ConfigurationImpl extends DynamicEObjectImpl implements Configuration {

		ConfigurationImpl() {
			super(Literals.CONFIGURATION);
		}

		@Override
		public EList<Language> getLanguages() {
			return (EList<Language>) eGet(Literals.CONFIGURATION__LANGUAGES);
		}

		@Override
		public Language getDefaultLanguage() {
			return (Language) eGet(Literals.CONFIGURATION__DEFAULT_LANGUAGE);
		}
	}
}
