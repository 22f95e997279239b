// Translation-tool stand-in: names a storage.
package com.e1c.langtool.storage;

public record StorageID(String id) {

	public static final StorageID CONTEXT = new StorageID("context");
}
