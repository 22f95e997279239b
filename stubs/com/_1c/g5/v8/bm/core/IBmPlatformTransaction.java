// Host stand-in: a transaction for content importers.
package com._1c.g5.v8.bm.core;

public interface IBmPlatformTransaction {

	IBmObject getTopObjectByFqn(IBmNamespace namespace, String fqn);
}
