// Host stand-in: gives a lifecycle listener for a model.
package com._1c.g5.v8.dt.core.bm.launch;

import com._1c.g5.v8.bm.integration.IBmLifecycleListener;
import com._1c.g5.v8.bm.integration.IBmModel;

public interface IBmLaunchLifecycleListenerContributor {

	IBmLifecycleListener getListener(IBmModel model);
}
