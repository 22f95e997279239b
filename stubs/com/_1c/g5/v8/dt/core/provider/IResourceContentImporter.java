// Host stand-in: a content importer.
package com._1c.g5.v8.dt.core.provider;

public interface IResourceContentImporter {

	interface IMergeStrategy {
	}
}
