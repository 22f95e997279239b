// Host stand-in: a model's namespace.
package com._1c.g5.v8.bm.core;

public interface IBmNamespace {
}
