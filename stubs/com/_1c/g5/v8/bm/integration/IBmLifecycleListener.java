// Host stand-in: told when a model starts and closes.
package com._1c.g5.v8.bm.integration;

public interface IBmLifecycleListener {

	void onAfterStart(boolean cleanStart);

	void onBeforeClose(boolean delete);
}
