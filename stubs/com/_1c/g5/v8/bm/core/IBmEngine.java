// Host stand-in: a model's engine.
package com._1c.g5.v8.bm.core;

public interface IBmEngine {
}
