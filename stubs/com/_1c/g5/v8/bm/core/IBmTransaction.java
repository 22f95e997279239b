// Host stand-in: a transaction on a model.
package com._1c.g5.v8.bm.core;

public interface IBmTransaction {

	IBmObject getTopObjectByFqn(String fqn);
}
