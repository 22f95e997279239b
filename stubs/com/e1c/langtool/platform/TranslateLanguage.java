// Translation-tool stand-in: a target language.
package com.e1c.langtool.platform;

public record TranslateLanguage(String getLanguageCode) {
}
