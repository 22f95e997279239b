// Translation-tool stand-in: a language read from a .tlx file; its synonym holds texts by language code.
package com.e1c.langtool.v8.dt.lang.model;

import java.util.Map;

public record V8TranslateLanguage(String getName, String getLanguageCode, Map<String, String> getSynonym) {
}
