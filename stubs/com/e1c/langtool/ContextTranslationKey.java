// Translation-tool stand-in: a context storage key.
package com.e1c.langtool;

public interface ContextTranslationKey {
}
