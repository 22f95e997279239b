// Host stand-in: a host service that the plug-in only injects.
package com._1c.g5.v8.dt.core.filesystem;

public interface IQualifiedNameFilePathConverter {
}
