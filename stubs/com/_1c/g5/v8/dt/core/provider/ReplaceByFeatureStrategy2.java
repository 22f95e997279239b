// Host stand-in: a merge strategy.
package com._1c.g5.v8.dt.core.provider;

public class ReplaceByFeatureStrategy2 implements IResourceContentImporter.IMergeStrategy {
}
