/*
 * Holds each key in a weak reference that hashes and compares by identity and is queued on a
 * shared ReferenceQueue. Every public operation first drains that queue and removes the references
 * the collector has cleared, so stale entries are dropped lazily. Lookups wrap the probe key in a
 * reference with no queue, and entrySet returns a snapshot rather than a view.
 */
package com.pelnenor.io;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.AbstractSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A map whose keys are compared by identity and held weakly: an entry goes once its key is
 * collected.
 */
final class WeakIdentityHashMap<K, V> extends AbstractMap<K, V> {

	private static final class IdentityWeakReference<K> extends WeakReference<K> {

		/**
		 * Cached at construction because get() returns null once the key is collected, and the
		 * entry must still land in the same bucket to be removed.
		 */
		private final int hash;

		IdentityWeakReference(K key, ReferenceQueue<? super K> queue) {
			super(key, queue);
			this.hash = System.identityHashCode(key);
		}

		@Override
		public int hashCode() {
			return hash;
		}

		@Override
		public boolean equals(Object other) {
			// A cleared reference matches only itself, which lets expunge remove it by the
			// dequeued reference object.
			if (this == other) {
				return true;
			}
			if (!(other instanceof IdentityWeakReference)) {
				return false;
			}
			Object key = get();
			return key != null && key == ((IdentityWeakReference<?>) other).get();
		}

	}

	private final Map<IdentityWeakReference<K>, V> map = new HashMap<>();
	private final ReferenceQueue<K> queue = new ReferenceQueue<>();

	WeakIdentityHashMap() {
	}

	private void expunge() {
		for (Object ref; (ref = queue.poll()) != null;) {
			map.remove(ref);
		}
	}

	@SuppressWarnings("unchecked")
	private IdentityWeakReference<K> lookupKey(Object key) {
		// With no queue, this probe is never enqueued, so expunge never sees it.
		return new IdentityWeakReference<>((K) key, null);
	}

	@Override
	public V get(Object key) {
		expunge();
		return map.get(lookupKey(key));
	}

	@Override
	public boolean containsKey(Object key) {
		expunge();
		return map.containsKey(lookupKey(key));
	}

	@Override
	public V put(K key, V value) {
		expunge();
		return map.put(new IdentityWeakReference<>(key, queue), value);
	}

	@Override
	public V remove(Object key) {
		expunge();
		return map.remove(lookupKey(key));
	}

	@Override
	public int size() {
		expunge();
		return map.size();
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		expunge();
		Set<Map.Entry<K, V>> entries = new HashSet<>();
		for (Map.Entry<IdentityWeakReference<K>, V> entry : map.entrySet()) {
			K key = entry.getKey().get();
			// A key collected after expunge ran has a null get(), so its entry is left out of the
			// snapshot.
			if (key != null) {
				entries.add(new AbstractMap.SimpleEntry<>(key, entry.getValue()));
			}
		}
		return new AbstractSet<Map.Entry<K, V>>() {
			@Override
			public Iterator<Map.Entry<K, V>> iterator() {
				final Iterator<Map.Entry<K, V>> it = entries.iterator();
				return new Iterator<Map.Entry<K, V>>() {
					private Map.Entry<K, V> last;

					@Override
					public boolean hasNext() {
						return it.hasNext();
					}

					@Override
					public Map.Entry<K, V> next() {
						last = it.next();
						return last;
					}

					@Override
					public void remove() {
						it.remove();
						// Removing through the iterator deletes from both the snapshot and the
						// backing map, by key identity.
						WeakIdentityHashMap.this.remove(last.getKey());
					}
				};
			}

			@Override
			public int size() {
				return entries.size();
			}
		};
	}

}
