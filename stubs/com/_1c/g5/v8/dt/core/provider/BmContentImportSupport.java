// Host stand-in: helpers of content importers.
package com._1c.g5.v8.dt.core.provider;

import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.HashingInputStream;

import java.io.FilterInputStream;
import java.io.InputStream;

public final class BmContentImportSupport {

	/** Hashes all that is read; readers cannot close it. */
	public static class NonCloseableHashingInputStream extends FilterInputStream {

		public NonCloseableHashingInputStream(HashFunction hashFunction, InputStream in) {
			super(new HashingInputStream(hashFunction, in));
		}

		public HashCode hash() {
			return ((HashingInputStream) in).hash();
		}

		@Override
		public void close() {
		}
	}
}
