// Translation-tool stand-in: names a translatable feature.
package com.e1c.langtool.collector;

public record FeatureKey(String key) {
}
